/*
 * Supplies the scan history page's pull-to-refresh header and item spacer as lambdas that are
 * created once and shared.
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

internal object HistoryScanPageComposables {

    /**
     * Passes the swipe-refresh state to LottieRefreshHeader, which plays the raw refreshing
     * animation with a bare Modifier.
     */
    val scanRefreshIndicatorLambda: @Composable (state: UltraSwipeRefreshState) -> Unit = { state ->
        LottieRefreshHeader(
            state,
            modifier = Modifier,
            spec = LottieCompositionSpec.RawRes(R.raw.refreshing)
        )
    }

    /**
     * Lazy-item content that gives a fixed 10.dp vertical gap.
     */
    val scanSpacerLambda: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(10.dp))
    }
}
