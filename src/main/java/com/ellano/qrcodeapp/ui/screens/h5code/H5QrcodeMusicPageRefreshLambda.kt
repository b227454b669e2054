package com.ellano.qrcodeapp.ui.screens.h5code

import androidx.compose.runtime.Composable
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.king.ultraswiperefresh.h_2
import com.king.ultraswiperefresh.indicator.lottie.a
import com.ellano.qrcodeapp.R

/**
 * Same refresh indicator as the H5 code page, kept separate for the music page.
 */
internal object H5QrcodeMusicPageRefreshLambda {
    /**
     * Uses the shared refreshing raw animation, so changing that file affects both pages.
     */
    val Content:@Composable (h_2)->Unit={state->
        a(state, spec=LottieCompositionSpec.RawRes(R.raw.refreshing))
    }
}
