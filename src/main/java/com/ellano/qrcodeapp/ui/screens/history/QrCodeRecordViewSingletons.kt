/*
 * Holds two composable lambdas for the history record list: a pull-to-refresh header that plays
 * the raw Lottie refreshing animation against the swipe-refresh state, and a 5 dp spacer item for
 * lazy list content.
 */
package com.ellano.qrcodeapp.ui.screens.history

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.king.ultraswiperefresh.UltraSwipeRefreshState
import com.king.ultraswiperefresh.indicator.lottie.LottieRefreshHeader
import com.ellano.qrcodeapp.R

/**
 * Because these are vals on an object, each lambda is one instance shared by every caller rather
 * than a new function value per use.
 */
internal object QrCodeRecordViewSingletons {
    // Refresh indicator that plays the "refreshing" Lottie animation
    val lambda_1: @Composable (UltraSwipeRefreshState) -> Unit = {
        LottieRefreshHeader(
            it,
            spec = LottieCompositionSpec.RawRes(R.raw.refreshing)
        )
    }

    // Small gap item in the record list
    val lambda_2: @Composable LazyItemScope.() -> Unit = {
        Spacer(
            modifier = Modifier.height(5.dp)
        )
    }
}
