/*
 * Moves the pager straight to the given page index, without animation.
 */
package com.ellano.qrcodeapp.ui.screens.menu

import androidx.compose.foundation.pager.PagerState

/**
 * 滚动到指定页效果
 */
suspend fun ScrollToPageEffect(pagerState: PagerState, index: Int) {
    pagerState.scrollToPage(index)
}
