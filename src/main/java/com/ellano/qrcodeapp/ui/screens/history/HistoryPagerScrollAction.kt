/*
 * Holds a pager and a target page so a coroutine can animate to it.
 */
package com.ellano.qrcodeapp.ui.screens.history

import androidx.compose.foundation.pager.PagerState

/**
 * 以动画方式将 Pager 滚动到指定页
 */
class HistoryPagerScrollAction(
    private val pagerState: PagerState,
    private val index: Int
) {
    suspend fun scroll() {
        pagerState.animateScrollToPage(index)
    }

}
