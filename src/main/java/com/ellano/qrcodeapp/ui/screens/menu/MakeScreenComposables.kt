/*
 * Provides two reusable composable lambdas as companion constants of a holder that cannot be
 * instantiated. One is a swipe-refresh indicator driven by the UltraSwipeRefreshState it receives.
 * The other is a header row for a lazy staggered grid item, showing an icon beside a bold title.
 */
package com.ellano.qrcodeapp.ui.screens.menu

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.king.ultraswiperefresh.UltraSwipeRefreshState
import com.king.ultraswiperefresh.indicator.lottie.LottieRefreshIndicator
import com.ellano.qrcodeapp.R

/**
 * The private constructor leaves the companion as the only way to reach the lambdas.
 */
class MakeScreenComposables private constructor() {
    companion object {
        /**
         * Passes the refresh state unchanged to LottieRefreshIndicator together with the bundled refreshing Lottie
         * animation, so the indicator follows the state's progress.
         */
        val indicatorLambda: @Composable (UltraSwipeRefreshState) -> Unit = { swipeRefreshState: UltraSwipeRefreshState ->
            LottieRefreshIndicator(
                swipeRefreshState,
                spec = LottieCompositionSpec.RawRes(R.raw.refreshing)
            )
        }

        /**
         * Receives LazyStaggeredGridItemScope but uses none of its members, and pads the row
         * vertically with no end padding.
         */
        val hotTemplateLambda: @Composable LazyStaggeredGridItemScope.() -> Unit = {
            Row(
                modifier = Modifier
                    .padding(start = 8.dp, top = 20.dp, end = 0.dp, bottom = 12.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // A null contentDescription marks the icon as decorative, so accessibility
                // services skip it.
                Image(
                    painter = painterResource(id = R.mipmap.ic_hot_template),
                    contentDescription = null,
                    modifier = Modifier.size(20.dp)
                )
                // The title is a fixed literal rather than a string resource, so it stays the same
                // in every locale. The 6dp start padding separates it from the 20dp icon.
                Text(
                    "热门模板",
                    modifier = Modifier.padding(start = 6.dp),
                    color = colorResource(id = R.color.black_333335),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}
