/*
 * Supplies a fixed 30.dp vertical gap for lazy list items.
 */
package com.ellano.qrcodeapp.ui.screens.h5code

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object H5QrcodeMusicPageSpacer30Lambda {
    /**
     * The list item-scope receiver is unused; only the 30.dp height matters here.
     */
    val Content:@Composable LazyItemScope.()->Unit={Spacer(modifier=Modifier.height(30.dp))}
}
