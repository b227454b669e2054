package com.ellano.qrcodeapp

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex

/**
 * Shows the home screen as a user finds it, on its first tab and scrolled to its top, once [text]
 * is there. Robolectric starts a window outside touch mode, where Compose focuses the top-most
 * focusable node at the first layout: before the banners come, that is the template tab's first
 * category, on the next page, and the home pager turns to it. And banners that come after the
 * tiles stay above the top of the home grid, which keeps its first tile in place.
 */
internal fun ComposeTestRule.showHomeTop(text: String) {
    // A vertical axis range leaves out the horizontally scrolling pager, so only the home grid
    // matches.
    val grid = hasScrollToIndexAction() and SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange)
    // Waits for both the tab and the grid, because clicking earlier could miss either.
    waitUntil(20_000) { onAllNodesWithText("首页").fetchSemanticsNodes().isNotEmpty() && onAllNodes(grid).fetchSemanticsNodes().isNotEmpty() }
    // Brings the pager back to the first tab after focus has turned it.
    onNodeWithText("首页").performClick()
    waitUntil(20_000) {
        // Scrolls again on each poll, because banners that arrive later push the first tile down.
        onAllNodes(grid).onFirst().performScrollToIndex(0)
        onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    }
}
