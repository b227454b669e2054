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

internal object BarCodeRecordComposables {

    /**
     * Created once in this object, so every caller passes the same lambda instance. It hands the
     * refresh state, a bare Modifier and the raw refreshing animation to LottieRefreshHeader.
     */
    val refreshIndicatorLambda: @Composable (state: UltraSwipeRefreshState) -> Unit = { state ->
        LottieRefreshHeader(
            state,
            modifier = Modifier,
            spec = LottieCompositionSpec.RawRes(R.raw.refreshing)
        )
    }

    /**
     * Adds 5.dp of vertical space between list items; the scan page uses 10.dp.
     */
    val spacerLambda: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(5.dp))
    }
}
