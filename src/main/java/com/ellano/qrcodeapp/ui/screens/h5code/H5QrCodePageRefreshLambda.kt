package com.ellano.qrcodeapp.ui.screens.h5code

import androidx.compose.runtime.Composable
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.king.ultraswiperefresh.h_2
import com.king.ultraswiperefresh.indicator.lottie.a
import com.ellano.qrcodeapp.R

/**
 * Holds the pull-to-refresh indicator content passed as h_2 state.
 */
internal object H5QrCodePageRefreshLambda {
    /**
     * Plays the raw refreshing Lottie animation through a, driven by the given state.
     */
    val Content:@Composable (h_2)->Unit={state->
        a(state, spec=LottieCompositionSpec.RawRes(R.raw.refreshing))
    }
}
