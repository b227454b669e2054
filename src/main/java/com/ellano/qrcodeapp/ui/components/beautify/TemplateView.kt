/*
 * Shows a template picker panel: a header with a title and, for a locked selected template, two
 * unlock buttons, above a four-column lazy grid of template cells. Template items come from the
 * beautify view model's state, while the pay configuration comes from a separate template view
 * model whose state flow is collected here and loaded once by dispatching TemplatePayConfig. The
 * header's measured height is stored in dp and the grid is sized to six times that height. A
 * shared selection index, where -1 means nothing is selected, is handed to every grid cell and
 * read by the header to decide whether the unlock buttons appear.
 */
package com.ellano.qrcodeapp.ui.components.beautify

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import app.action.TemplateIntent
import config.AppConfig
import app.model.TemplateBean
import app.model.TemplatePayBean
import app.state.TemplateState
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.viewmodel.BeautifyViewModel
import com.ellano.qrcodeapp.viewmodel.TemplateViewModel
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * Builds the panel and routes the cancel, check and select callbacks into the grid cells, and the
 * pay and VIP callbacks to the header buttons.
 */
@Composable
fun TemplateView(
    viewModel: BeautifyViewModel,
    onTemplateCancel: () -> Unit,
    onTemplateCheck: (Int, TemplateBean) -> Unit,
    onPayTemplate: (TemplatePayBean, String, Int) -> Unit,
    onTemplateSelect: (TemplatePayBean, String, Int) -> Unit,
    onToVip: () -> Unit,
) {
    val templateViewModel: TemplateViewModel = hiltViewModel()
    // Collecting as State makes each new TemplateState emission recompose this panel, so the
    // unlock label follows the loaded pay config.
    val state = templateViewModel.state.collectAsState()
    // Starts at 0.dp, so the grid has zero height until the header has been measured once.
    val heightDp = remember { mutableStateOf(0.dp) }
    val density = LocalDensity.current
    var page = 1
    // Kept in remembered state so the selection survives recomposition and writes to it redraw the
    // header.
    val selectedIndex = remember { mutableIntStateOf(-1) }

    val scrollState = rememberLazyGridState()


    // snapshotFlow re-emits whenever the grid layout changes; mapping to the last visible index
    // and dropping repeats means the check runs only when that index moves. With 12 templates the
    // grid has 13 items, so the branch is taken once index 12 becomes visible.
    LaunchedEffect(scrollState) {
        snapshotFlow { scrollState.layoutInfo }
            .map { it.visibleItemsInfo.lastOrNull()?.index }
            .distinctUntilChanged().collect { lastVisibleIndex ->
                if (lastVisibleIndex != null && lastVisibleIndex >= scrollState.layoutInfo.totalItemsCount - 1) {
                    page++
                }
            }
    }

    // Keyed on Unit, so the pay config request is sent once each time this panel enters
    // composition, not on every recomposition.
    LaunchedEffect(Unit) {
        templateViewModel.dispatch(TemplateIntent.TemplatePayConfig)
    }
    Box(modifier = Modifier.fillMaxWidth()){
        Column (modifier = Modifier
            .background(Color.White)){
            Box(
                modifier = Modifier
                    .background(
                        brush = Brush.horizontalGradient(
                            colors =
                                listOf(
                                    colorResource(id = R.color.gray_F9FBFF),
                                    colorResource(id = R.color.white)
                                )
                        )
                    )
                    .onSizeChanged {
                        // onSizeChanged reports pixels, which are converted through the current
                        // density; for example 132 px at density 3.0 is stored as 44 dp.
                        setHeightValue(heightDp, with(density) { it.height.toDp() }.value)
                    }
            ) {
                // The row is fixed at 44.dp and fills the header box, so the stored header height
                // is normally 44 dp, which gives a 264 dp grid.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(44.dp)
                        .padding(start = 20.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                ){
                    Box(
                        modifier = Modifier
                            .width(5.dp)
                            .height(16.dp)
                            .background(
                                colorResource(R.color.pink_FF2E97),
                                RoundedCornerShape(1.dp)
                            )
                            .align(Alignment.CenterVertically)
                    )
                    Text("热门模板", modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .padding(start = 12.dp)
                        , color = colorResource(id = R.color.black_1d1d1f)
                        , fontSize = 16.sp, fontWeight = FontWeight.Bold)
                    // The weighted spacer takes the free width, pushing the unlock buttons to the
                    // right edge.
                    Spacer(modifier = Modifier.weight(1f))
                    // The > -1 check comes first, so && short-circuits and items is never indexed
                    // with -1. The flags are ints compared to 1, so need_vip 1 with isbuy 0 for a
                    // non-VIP user shows the buttons.
                    if (readSelectedIndex(selectedIndex) > -1 && shouldShowVipBadge(
                            viewModel.beautifyState.beautifyTemplate.items[readSelectedIndex(selectedIndex)].need_vip == 1,
                            viewModel.beautifyState.beautifyTemplate.items[readSelectedIndex(selectedIndex)].isbuy == 1
                        )) {
                        val interactionSource = remember { MutableInteractionSource() }
                        // Two stacked backgrounds with 1.dp padding between them draw a 1 dp pink
                        // outline around a white fill; the inner radius is 9.dp, one less than the
                        // outer 10.dp, so the outline keeps an even width at the corners.
                        Box(modifier = Modifier
                            .background(
                                colorResource(id = R.color.pink_FF2E97),
                                RoundedCornerShape(topStart = 10.dp, topEnd = 10.dp, bottomEnd = 10.dp)
                            )
                            .padding(start = 1.dp, top = 1.dp, end = 1.dp, bottom = 1.dp)
                            .background(
                                colorResource(id = R.color.white),
                                RoundedCornerShape(topStart = 9.dp, topEnd = 9.dp, bottomEnd = 9.dp)
                            )
                            .clickable(interactionSource = interactionSource, indication = null) {
                                // The selected item and pay config are read inside the click
                                // lambda, so the values passed are the ones current at the moment
                                // of the tap.
                                onPayTemplate(
                                    readTemplateState(state).templatePayConfig,
                                    viewModel.beautifyState.beautifyTemplate.items[readSelectedIndex(selectedIndex)].t_name,
                                    viewModel.beautifyState.beautifyTemplate.items[readSelectedIndex(selectedIndex)].tid
                                )
                            }
                        ) {
                            // The label is the pay config's title followed by a fixed suffix, so
                            // it stays blank until the config is loaded.
                            Text(
                                text = readTemplateState(state).templatePayConfig.title+"解锁",
                                modifier = Modifier
                                    .padding(horizontal = 14.dp, vertical = 6.dp)
                                    .align(Alignment.Center),
                                style = TextStyle(
                                    color = colorResource(id = R.color.pink_FF2E97),
                                    fontSize = 13.sp,
                                ),
                            )
                        }
                        Spacer(modifier = Modifier.width(8.dp))
                        val interactionSource1 = remember { MutableInteractionSource() }
                        // Gradient-filled button with the same three rounded corners as the pay
                        // button and no outline.
                        Box(modifier = Modifier
                            .background(
                                brush = Brush.horizontalGradient(
                                    colors =
                                        listOf(
                                            colorResource(id = R.color.pink_FF2E97),
                                            colorResource(id = R.color.orange_FF6663)
                                        )
                                ), RoundedCornerShape(topStart = 10.dp, topEnd = 10.dp, bottomEnd = 10.dp))
                            .clickable(
                                interactionSource = interactionSource1,
                                indication = null
                            ) {
                                onToVip()
                            }
                        ){
                            Text(
                                text = "VIP解锁",
                                modifier = Modifier
                                    .padding(horizontal = 14.dp, vertical = 6.dp)
                                    .align(Alignment.Center),
                                style = TextStyle(
                                    color = colorResource(id = R.color.white),
                                    fontSize = 13.sp,
                                ),
                            )
                        }
                    }
                    // A 20.dp trailing gap matches the row's 20.dp start padding.
                    Spacer(modifier = Modifier.width(20.dp))
                }
            }
            // Grid height is derived from the header rather than from the content: 44 dp times 6
            // is 264 dp, and the cells scroll inside that height.
            LazyVerticalGrid(
                columns = GridCells.Fixed(4),
                modifier = Modifier
                    .fillMaxWidth()
                    .height((getHeightValue(heightDp) * 6).dp)
                    .padding(start = 20.dp, end = 20.dp, bottom = 11.dp),
                state = scrollState,
                verticalArrangement = Arrangement.spacedBy(32.dp),
                horizontalArrangement = Arrangement.spacedBy(24.dp)
            ) {
                // The grid's LazyGridScope is passed explicitly so the item builder can live
                // outside this composable.
                buildTemplateGrid(
                    model = viewModel,
                    onTemplateCancel = onTemplateCancel,
                    selectedIndex = selectedIndex,
                    onTemplateCheck = onTemplateCheck,
                    onTemplateSelect = onTemplateSelect,
                    state = state,
                    scope = this
                )
            }
        }
    }
}

/**
 * Returns the raw dp number as a Float, such as 44f for 44.dp, so the caller can scale it before
 * converting back with .dp.
 */
private fun getHeightValue(state: MutableState<Dp>): Float =
    state.value.value

/**
 * Registers the grid cells in the given scope, handing every cell the same callbacks, shared
 * selection state and pay state.
 */
private fun buildTemplateGrid(
    model: BeautifyViewModel,
    onTemplateCancel: () -> Unit,
    selectedIndex: MutableIntState,
    onTemplateCheck: (Int, TemplateBean) -> Unit,
    onTemplateSelect: (TemplatePayBean, String, Int) -> Unit,
    state: androidx.compose.runtime.State<TemplateState>,
    scope: LazyGridScope
) {
    // Registers one cell more than there are templates, so indices run from 0 to items.size
    // inclusive. TemplateGridItem's result is invoked with the item scope and that index.
    scope.items(model.beautifyState.beautifyTemplate.items.size + 1) { index ->
        TemplateGridItem(
            onTemplateCancel,
            model,
            selectedIndex,
            onTemplateCheck,
            onTemplateSelect,
            state
        ).invoke(this, index)
    }
}

/**
 * Writing a new Dp into the state recomposes anything that reads it, here the grid's height
 * modifier.
 */
private fun setHeightValue(state: MutableState<Dp>, value: Float) {
    state.value = value.dp
}

/**
 * True only when the template requires VIP, has not been bought and the current user is not VIP;
 * any one of those failing hides the unlock buttons.
 */
private fun shouldShowVipBadge(needVip: Boolean, isBuy: Boolean): Boolean =
    needVip && !isBuy && !AppConfig.isVip()

/**
 * Reads the collected state's current value at call time, which inside click lambdas means the
 * value when the tap happens.
 */
private fun readTemplateState(
    state: androidx.compose.runtime.State<TemplateState>
): TemplateState = state.value

/**
 * Returns the current selection, with -1 meaning no template is selected.
 */
private fun readSelectedIndex(state: MutableIntState): Int = state.intValue
