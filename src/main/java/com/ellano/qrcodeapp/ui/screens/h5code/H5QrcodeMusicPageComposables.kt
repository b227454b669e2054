/*
 * Does for the music page what the H5 QR code page composables do: it holds a refresh indicator
 * and a 30.dp spacer. The spacer is typed for lazy list items rather than staggered-grid items.
 */
package com.ellano.qrcodeapp.ui.screens.h5code

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import com.king.ultraswiperefresh.UltraSwipeRefreshState

// Content lambdas wrapped once as keyed, non-tracked composable lambda instances
internal object H5QrcodeMusicPageComposables {
    /**
     * Gets its own key, separate from the H5 QR code page's refresh lambda.
     */
    val refreshLambda:@Composable (UltraSwipeRefreshState)->Unit=composableLambdaInstance(1471286838, false, H5QrcodeMusicPageRefreshLambda.Content) as @Composable (UltraSwipeRefreshState)->Unit
    
    /**
     * LazyItemScope fits list item slots, not staggered-grid ones.
     */
    val spacer30Lambda:@Composable LazyItemScope.()->Unit=composableLambdaInstance(-1894467006, false, H5QrcodeMusicPageSpacer30Lambda.Content) as @Composable LazyItemScope.()->Unit
}
