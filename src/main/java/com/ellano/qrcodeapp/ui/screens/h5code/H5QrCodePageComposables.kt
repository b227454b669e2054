/*
 * Builds the H5 QR code page's pull-to-refresh indicator and its 10.dp and 20.dp staggered-grid
 * spacers as composable lambda instances. They are created once, when the object is first
 * initialised, so every read returns the same instance.
 */
package com.ellano.qrcodeapp.ui.screens.h5code

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import com.king.ultraswiperefresh.UltraSwipeRefreshState

// Content lambdas wrapped once as keyed, non-tracked composable lambda instances
internal object H5QrCodePageComposables {
    /**
     * The cast only restores the declared function type over the returned lambda instance. The
     * integer is the key this lambda gets from the composer.
     */
    val refreshLambda:@Composable (UltraSwipeRefreshState)->Unit=composableLambdaInstance(1065591458, false, H5QrCodePageRefreshLambda.Content) as @Composable (UltraSwipeRefreshState)->Unit
    
    /**
     * Wraps the 10.dp spacer for staggered-grid item slots.
     */
    val spacer10Lambda:@Composable LazyStaggeredGridItemScope.()->Unit=composableLambdaInstance(465502279, false, H5QrCodePageSpacer10Lambda.Content) as @Composable LazyStaggeredGridItemScope.()->Unit
    
    /**
     * Wraps the 20.dp spacer, with its own distinct key.
     */
    val spacer20Lambda:@Composable LazyStaggeredGridItemScope.()->Unit=composableLambdaInstance(-1091327938, false, H5QrCodePageSpacer20Lambda.Content) as @Composable LazyStaggeredGridItemScope.()->Unit
}
