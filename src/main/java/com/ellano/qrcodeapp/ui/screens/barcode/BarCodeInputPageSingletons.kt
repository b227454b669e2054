/*
 * Holds one shared composable lambda that draws a back-arrow image; as an object property, it is
 * created once and reused by each caller.
 */
package com.ellano.qrcodeapp.ui.screens.barcode

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.ellano.qrcodeapp.R

internal object BarCodeInputPageSingletons {
    val backButtonContent: (@Composable () -> Unit) = @Composable {
        // Accessibility services read the content description aloud, and the padding sets the
        // arrow 10dp in from the start edge.
        Image(
            painter = painterResource(R.mipmap.ic_arrow_black_back),
            contentDescription = "返回",
            modifier = Modifier.padding(start = 10.dp)
        )
    }
}
