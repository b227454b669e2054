/*
 * Holds one shared composable lambda that draws the pull-to-refresh indicator by playing the
 * R.raw.refreshing Lottie animation, driven by the given UltraSwipeRefreshState.
 */
package com.ellano.qrcodeapp.ui.components

import androidx.compose.runtime.Composable
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.king.ultraswiperefresh.UltraSwipeRefreshState
import com.king.ultraswiperefresh.indicator.lottie.LottieRefreshIndicator
import com.ellano.qrcodeapp.R

internal object TemplateChildPageSingletons {
  // Lottie refresh indicator shown while pulling to refresh
  public val lambda1: @Composable (UltraSwipeRefreshState) -> Unit = { swipeState ->
    LottieRefreshIndicator(swipeState, spec = LottieCompositionSpec.RawRes(R.raw.refreshing))
  }
}
