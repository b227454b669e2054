/*
 * Provides the music page's pull-to-refresh indicator content.
 */
package com.ellano.qrcodeapp.ui.screens.h5code

import androidx.compose.runtime.Composable
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.king.ultraswiperefresh.UltraSwipeRefreshState
import com.king.ultraswiperefresh.indicator.lottie.LottieRefreshIndicator
import com.ellano.qrcodeapp.R

internal object H5QrcodeMusicPageRefreshLambda {
    /**
     * Uses the same raw refreshing animation as the H5 QR code page, with each swipe state passed
     * straight to the indicator.
     */
    val Content:@Composable (UltraSwipeRefreshState)->Unit={state->
        LottieRefreshIndicator(state, spec=LottieCompositionSpec.RawRes(R.raw.refreshing))
    }
}
