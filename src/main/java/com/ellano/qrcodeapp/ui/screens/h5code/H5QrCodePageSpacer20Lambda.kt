/*
 * Supplies a fixed 20.dp vertical gap used as staggered-grid item content.
 */
package com.ellano.qrcodeapp.ui.screens.h5code

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object H5QrCodePageSpacer20Lambda {
    /**
     * The receiver is unused; only the height differs from the 10.dp spacer.
     */
    val Content:@Composable LazyStaggeredGridItemScope.()->Unit={Spacer(modifier=Modifier.height(20.dp))}
}
