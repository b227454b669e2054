/*
 * Holds a reusable Compose lambda that draws the label of a button as white 16sp text, to be
 * passed as a button's row content.
 */
package com.ellano.qrcodeapp.ui.screens.scan

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

object QrcodeScanResultComposables {

    /**
     * The RowScope receiver means it can only be invoked inside a Row-based content slot.
     */
    val copyButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = "复制",
            color = Color.White,
            fontSize = 16.sp
        )
    }
}
