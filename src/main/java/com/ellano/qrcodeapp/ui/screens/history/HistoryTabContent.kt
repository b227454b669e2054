/*
 * Renders one title of a tab row driven by a pager. The caller supplies the pager state, this
 * tab's index and its label. The colour is recomputed from pagerState.currentPage on each
 * recomposition, so the highlight follows page changes.
 */
package com.ellano.qrcodeapp.ui.screens.history

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.ellano.qrcodeapp.R

/**
 * 历史页面的标签内容：当前选中页的标题用深色显示，其余用白色显示
 */
class HistoryTabContent(
    private val pagerState: PagerState,
    private val index: Int,
    private val title: String
) {

    /**
     * This is a ColumnScope extension declared as a member, so it must be called inside a Column
     * with a HistoryTabContent in scope, e.g. with(tab) { HistoryTab() }.
     */
    @Composable
    fun ColumnScope.HistoryTab() {
        // The fixed 28 dp box fills the width, then centres its content horizontally.
        Box(
            modifier = Modifier
                .height(28.dp)
                .fillMaxWidth()
                .wrapContentWidth(align = Alignment.CenterHorizontally),
            contentAlignment = Alignment.Center
        ) {
            // Only the tab whose index equals currentPage gets black_19191B; with index 1, pages 0
            // and 2 show white.
            Text(
                text = title,
                color = colorResource(
                    id = if (pagerState.currentPage == index) R.color.black_19191B else R.color.white
                ),
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
        }
    }

}
