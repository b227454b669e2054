package com.ellano.qrcodeapp.ui.components

import androidx.compose.runtime.Composable
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.king.ultraswiperefresh.h_2
import com.king.ultraswiperefresh.indicator.lottie.b_2
import com.ellano.qrcodeapp.R

/**
 * The lambda forwards the swipe state it receives together with the bundled refreshing animation.
 */
internal object TemplateChildPageSingletons {
  // Lottie refresh indicator shown while pulling to refresh
  public val lambda1: @Composable (h_2) -> Unit = { swipeState ->
    b_2.a(swipeState, spec = LottieCompositionSpec.RawRes(R.raw.refreshing))
  }
}
