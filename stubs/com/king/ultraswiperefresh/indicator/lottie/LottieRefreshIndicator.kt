// Stand-in for UltraSwipeRefresh's Lottie indicators (com.king.ultraswiperefresh.indicator.lottie,
// not served): only the API the app calls. Each plays the given Lottie animation in a row while its
// state is refreshing (header), loading (footer) or either (indicator), and rests otherwise.
package com.king.ultraswiperefresh.indicator.lottie

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition
import com.king.ultraswiperefresh.UltraSwipeRefreshState

@Composable
fun LottieRefreshHeader(state: UltraSwipeRefreshState, spec: LottieCompositionSpec, modifier: Modifier = Modifier) {
    LottieIndicator(state.isRefreshing, spec, modifier)
}

@Composable
fun LottieRefreshFooter(state: UltraSwipeRefreshState, spec: LottieCompositionSpec, modifier: Modifier = Modifier) {
    LottieIndicator(state.isLoading, spec, modifier)
}

@Composable
fun LottieRefreshIndicator(state: UltraSwipeRefreshState, spec: LottieCompositionSpec, modifier: Modifier = Modifier) {
    LottieIndicator(state.isRefreshing || state.isLoading, spec, modifier)
}

@Composable
private fun LottieIndicator(playing: Boolean, spec: LottieCompositionSpec, modifier: Modifier) {
    val composition by rememberLottieComposition(spec)
    LottieAnimation(
        composition = composition,
        modifier = modifier
            .fillMaxWidth()
            .height(60.dp),
        isPlaying = playing,
        iterations = LottieConstants.IterateForever
    )
}
