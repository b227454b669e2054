/*
 * Supplies a fixed 10.dp vertical gap used as staggered-grid item content.
 */
package com.ellano.qrcodeapp.ui.screens.h5code

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object H5QrCodePageSpacer10Lambda {
    /**
     * The item-scope receiver is unused; it only makes the type match the grid's item slot.
     */
    val Content:@Composable LazyStaggeredGridItemScope.()->Unit={Spacer(modifier=Modifier.height(10.dp))}
}
