/*
 * Suspends until the given pager finishes animating its scroll to the page at index.
 */
package com.ellano.qrcodeapp.ui.components.beautify

import androidx.compose.foundation.pager.PagerState

suspend fun ScrollToPageEffect(pagerState: PagerState, index: Int) {
    pagerState.animateScrollToPage(index)
}
