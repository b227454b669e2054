package com.ellano.qrcodeapp.ui.screens.h5code

import androidx.compose.runtime.Composable
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.king.ultraswiperefresh.UltraSwipeRefreshState
import com.king.ultraswiperefresh.indicator.lottie.LottieRefreshIndicator
import com.ellano.qrcodeapp.R

/**
 * Holds the pull-to-refresh indicator content passed as the refresh state.
 */
internal object H5QrCodePageRefreshLambda {
    /**
     * Plays the raw refreshing Lottie animation through LottieRefreshIndicator, driven by the given state.
     */
    val Content:@Composable (UltraSwipeRefreshState)->Unit={state->
        LottieRefreshIndicator(state, spec=LottieCompositionSpec.RawRes(R.raw.refreshing))
    }
}
