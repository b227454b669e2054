/*
 * Shows a list of labels as a five-row scrolling wheel that snaps to rows and reports the row in
 * the middle when scrolling stops, or the row that was tapped. The caller owns the selection: the
 * picker only reports indexes through onItemSelected and scrolls when selectedIndex changes, so
 * the highlight moves once the caller passes the new index back.
 */
package com.ellano.qrcodeapp.ui.widget

import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ellano.qrcodeapp.R

/**
 * 滚轮选择器：一列可上下滑动的选项，停在中间一行的为选中项（选中项加粗）；点一行也可选中。
 * label（或 unit）为选项后的单位，如“年”。
 */
@Composable
fun WheelPicker(
    items: List<String>,
    selectedIndex: Int,
    label: String = "",
    unit: String = label,
    onItemSelected: (Int) -> Unit = {}
) {
    // Five rows of 36dp make the window 180dp high, with two empty rows above and two below the
    // items.
    val visibleCount = 5
    val rowHeight = 36.dp
    // The first row sits at the top of the window: padding rows above and below let the first
    // and last items reach the middle.
    val state = rememberLazyListState(selectedIndex.coerceAtLeast(0))
    // The collector outlives recompositions, so it reads the current selection, items and callback.
    val currentIndex by rememberUpdatedState(selectedIndex)
    val currentItems by rememberUpdatedState(items)
    val currentOnItemSelected by rememberUpdatedState(onItemSelected)
    // Keyed on the list state, this collector starts once and acts only when scrolling stops.
    LaunchedEffect(state) {
        snapshotFlow { state.isScrollInProgress }.collect { scrolling ->
            if (!scrolling) {
                // With two padding rows on top, item i sits in the middle when list row i is the
                // first visible one. Any partial scroll counts as the next row, so first row 3
                // with offset 10 selects item 4.
                val index = state.firstVisibleItemIndex + if (state.firstVisibleItemScrollOffset > 0) 1 else 0
                // Nothing is reported outside the items or for the row that is already selected,
                // so a stop on the current row sends nothing.
                if (index in currentItems.indices && index != currentIndex) currentOnItemSelected(index)
            }
        }
    }
    LaunchedEffect(selectedIndex) {
        // The wheel follows a new selectedIndex only when it is in range and not already in the
        // middle row, which is the case when it equals firstVisibleItemIndex.
        if (selectedIndex in items.indices && state.firstVisibleItemIndex != selectedIndex) state.animateScrollToItem(selectedIndex)
    }
    LazyColumn(
        state = state,
        flingBehavior = rememberSnapFlingBehavior(state),
        modifier = Modifier.width(80.dp).height(rowHeight * visibleCount),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // visibleCount / 2 gives two empty rows, here and after the items.
        items(visibleCount / 2) { Box(Modifier.height(rowHeight)) }
        items(items.size) { index ->
            Box(
                Modifier.height(rowHeight).width(80.dp).clickable { onItemSelected(index) },
                contentAlignment = Alignment.Center
            ) {
                // Each label has the unit appended, and the selected one is drawn bold, larger and
                // darker.
                Text(
                    text = items[index] + unit,
                    color = colorResource(if (index == selectedIndex) R.color.black_1d1d1f else R.color.gray_999999),
                    fontSize = if (index == selectedIndex) 18.sp else 15.sp,
                    fontWeight = if (index == selectedIndex) FontWeight.Bold else FontWeight.Normal
                )
            }
        }
        items(visibleCount / 2) { Box(Modifier.height(rowHeight)) }
    }
}
