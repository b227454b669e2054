/*
 * Shows the code-eye panel: four tabs with a grid of choices under the current one, plus
 * refreshCodeEyes, which copies the view model's current picks into the shared BeautifyItemState.
 * Tab 0 lists frameItems, 1 lineSizes, 2 fontSizes and 3 backgroundColors, and each grid cell is
 * given the view model, context, onSelect and state. refreshCodeEyes turns the chosen color
 * resource into a string without its minus sign. It writes outer and inner types to the eyes
 * chosen by the frame index.
 */
package com.ellano.qrcodeapp.ui.components.beautify

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import app.action.TemplateEditAction
import app.model2.BeautifyItemState
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.viewmodel.BeautifyViewModel

/**
 * 码眼：位置（左上、右上、左下、全部）、外框、内框、颜色；每次选择都写进 [state] 并回调 [onSelect]。
 */
@Composable
fun CodeEyesView(
    viewModel: BeautifyViewModel,
    state: MutableState<BeautifyItemState>,
    onSelect: (BeautifyItemState) -> Unit
) {
    val context = LocalContext.current
    // The tab index is the position in this list; the when below relies on that order.
    val tabs = listOf("位置", "外框", "内框", "颜色")
    // Local, so the panel always opens on the position tab and forgets the tab it was on when it
    // leaves composition.
    val tab = remember { mutableIntStateOf(0) }
    // Keyed on Unit, so both actions are dispatched once when the view enters composition, not on
    // each recomposition.
    LaunchedEffect(Unit) {
        viewModel.handleAction(TemplateEditAction.beautifyCodeEyesLocation)
        viewModel.handleAction(TemplateEditAction.beautifyCodeEyesShape)
    }
    Column(modifier = Modifier.background(Color.White)) {
        // The indicator and divider are empty, so the only sign of the selected tab is its pink
        // text.
        TabRow(
            selectedTabIndex = tab.intValue,
            modifier = Modifier.fillMaxWidth().height(44.dp).padding(horizontal = 20.dp),
            divider = {}, indicator = {}
        ) {
            tabs.forEachIndexed { i, text ->
                Tab(selected = tab.intValue == i, onClick = { tab.intValue = i }) {
                    Box(modifier = Modifier.height(44.dp), contentAlignment = Alignment.Center) {
                        Text(
                            text = text,
                            color = colorResource(id = if (tab.intValue == i) R.color.pink_FF2E97 else R.color.gray_767676),
                            fontSize = 16.sp
                        )
                    }
                }
            }
        }
        // The color tab uses 9 narrow columns for swatches; the other tabs use 4 wider cells.
        LazyVerticalGrid(
            columns = GridCells.Fixed(if (tab.intValue == 3) 9 else 4),
            modifier = Modifier.fillMaxWidth().padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            when (tab.intValue) {
                // Tab 0 picks the eye position from frameItems, which refreshCodeEyes later reads
                // back as the selected frame index.
                0 -> items(viewModel.frameItems.size) { i ->
                    BeautifyGridItemContent(viewModel.frameItems, viewModel, context, onSelect, state).gridItemContent(this, i)
                }
                // The outer-frame tab lists viewModel.lineSizes; refreshCodeEyes reads the pick
                // through getSelectedLineSize.
                1 -> items(viewModel.lineSizes.size) { i ->
                    CodeEyesIconGridItem(viewModel.lineSizes, viewModel, context, onSelect, state)(this, i)
                }
                // The inner-frame tab lists viewModel.fontSizes, read back through
                // getSelectedFontSize.
                2 -> items(viewModel.fontSizes.size) { i ->
                    CodeEyesIconGridItemAlt(viewModel.fontSizes, viewModel, context, onSelect, state)(this, i)
                }
                else -> items(viewModel.backgroundColors.size) { i ->
                    CodeEyesGridItem(viewModel.backgroundColors, viewModel, context, onSelect, state)(this, i)
                }
            }
        }
    }
}

/**
 * 按当前选中的外框、内框和颜色就地改写 [state] 里所选位置的码眼（「全部」改三个），颜色按旧版写法去掉负号存成字符串；
 * 同一对象不会触发重组，所以由 [onSelect] 通知页面重新渲染。
 */
fun refreshCodeEyes(
    model: BeautifyViewModel,
    onSelect: (BeautifyItemState) -> Unit,
    state: MutableState<BeautifyItemState>,
    context: Context
) {
    // eyes is the same object held by state, so every assignment below changes the shared state in
    // place.
    val eyes = state.value
    // An opaque color is negative as an Int, e.g. 0xFF000000 is -16777216, so it is stored as
    // "16777216".
    val color = ContextCompat.getColor(context, model.getSelectedBackgroundColor()).toString().replace("-", "")
    val outside = model.getSelectedLineSize()
    val inside = model.getSelectedFontSize()
    val frame = model.getSelectedFrameIndex()
    // The general outer and inner types are written whatever the frame, even a frame outside 0 to
    // 3, which updates no single eye.
    eyes.outsideType = outside
    eyes.insideType = inside
    // Frame 0 is top-left, 1 top-right, 2 bottom-left and 3 all. With frame 1, only the rt fields
    // change and lt and lb keep their earlier values.
    if (frame == 0 || frame == 3) {
        eyes.lt_eye_c = color; eyes.lt_eye_w = "$outside"; eyes.lt_eye_n = "$inside"
        eyes.outsideType_lt = outside; eyes.insideType_lt = inside
    }
    // Each eye gets the color plus the outer and inner types twice, once as strings in _w and _n
    // and once as ints.
    if (frame == 1 || frame == 3) {
        eyes.rt_eye_c = color; eyes.rt_eye_w = "$outside"; eyes.rt_eye_n = "$inside"
        eyes.outsideType_rt = outside; eyes.insideType_rt = inside
    }
    if (frame == 2 || frame == 3) {
        eyes.lb_eye_c = color; eyes.lb_eye_w = "$outside"; eyes.lb_eye_n = "$inside"
        eyes.outsideType_lb = outside; eyes.insideType_lb = inside
    }
    // Called once, after every chosen eye has been written, so the page renders the finished
    // state.
    onSelect(eyes)
}
