/*
 * Holds a pager state and a fixed target page, so a coroutine can call scroll to animate there.
 */
package com.ellano.qrcodeapp.ui.components.beautify

import androidx.compose.foundation.pager.PagerState

class PagerScrollToPageEffect constructor(
    private val pagerState: PagerState,
    private val index: Int
) {

    suspend fun scroll() {
        pagerState.animateScrollToPage(index)
    }
}
