/*
 * Shows a template picker: a header with a title and, when the selected template is locked, two
 * unlock buttons, above a four-column grid of template items. On entry it asks the view model for
 * the default template page and the pay config. It then watches the grid's scroll position and
 * sends a page action whenever the page in view changes. The selected index is shared state: each
 * grid item receives it, and the header reads it to decide whether to show the buttons. The
 * header's measured height sets the grid's height.
 */
package com.ellano.qrcodeapp.ui.screens.barcode.view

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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.action.BarCodeAction
import config.AppConfig
import app.model.BarCodeTemplateBean as BarCodeTemplate
import app.model.TemplatePayBean

import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.viewmodel.BarCodeViewModel

import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

@Composable
fun BarCodeTemplateView(
    model: BarCodeViewModel,
    onTemplateCancel: () -> Unit,
    onTemplateCheck: (Int, BarCodeTemplate) -> Unit,
    onPayTemplate: (TemplatePayBean, String, Int) -> Unit,
    onTemplateSelect: (TemplatePayBean, String, Int) -> Unit,
    onToVip: () -> Unit
) {
    // Collected as Compose state, so every new UI state from the view model recomposes the header
    // and grid.
    val viewState = model.uiStateFlow.collectAsState()
    // Stays 0.dp until the header is first measured, so the grid starts with zero height and grows
    // once onSizeChanged reports a size.
    val savedHeight = remember {
        mutableStateOf(0.dp)
    }
    val density = LocalDensity.current
    // This is a plain local, not remembered. The scroll effect keeps the variable captured by the
    // composition that launched it, so later recompositions do not reset the value it compares
    // pages against.
    var page = 1
    // -1 means no template is selected, which keeps the unlock buttons hidden.
    val selectedIndex = remember {
        mutableIntStateOf(-1)
    }

    val scrollState = rememberLazyGridState()

    // Track the page reached by scrolling and request it from the view model
    LaunchedEffect(scrollState) {
        // A data class, so distinctUntilChanged compares events by value and drops layouts that
        // keep the same last item and page.
        data class ScrollEvent(val lastVisibleItem: Int, val page: Int)

        // snapshotFlow emits whenever the grid's layout info changes, which includes every scroll
        // step.
        snapshotFlow { scrollState.layoutInfo }
            .map { layoutInfo ->
                val visibleItem = layoutInfo.visibleItemsInfo
                val totalItemSize = layoutInfo.totalItemsCount
                // This index is 1-based. An empty layout yields 1 because of the ?: 0 fallback.
                val lastVisibleItemIndex = (visibleItem.lastOrNull()?.index ?: 0) + 1
                val itemIndex = (visibleItem.firstOrNull()?.index ?: 0) + 1
                ScrollEvent(
                    lastVisibleItemIndex,
                    page = when (totalItemSize) {
                        // Pages hold 12 items. If the last visible item is the final one, the page
                        // comes from the first visible item: with 25 items and items 13 to 25
                        // shown, 13/12+1 = 2. Otherwise it comes from the last visible item: with
                        // 20 of 37 shown, 20/12+1 = 2.
                        lastVisibleItemIndex -> (itemIndex / 12) + 1
                        else -> (lastVisibleItemIndex / 12) + 1
                    }
                )
            }.distinctUntilChanged()
            .collect { event ->
                if (event.page != page) {
                    // The page is recorded before the request, so repeated layouts on the same
                    // page send no further actions.
                    page = event.page
                    model.onAction(BarCodeAction.BarCodeTemplate(page))
                }
            }
    }

    // Keyed on Unit, so this runs once when the view enters composition. It requests templates
    // with the action's default argument, then the pay config.
    LaunchedEffect(Unit) {
        model.onAction(BarCodeAction.BarCodeTemplate())
        model.onAction(BarCodeAction.TemplatePayConfig)
    }

    Box(modifier = Modifier.fillMaxWidth()) {
        Column(
            modifier = Modifier.background(Color.White)
        ) {
            Box(
                modifier = Modifier
                    .background(brush = Brush.horizontalGradient(
                        listOf(
                            colorResource(id = R.color.gray_F9FBFF),
                            colorResource(id = R.color.white)
                        )
                    )
                    )
                    .onSizeChanged { size ->
                        savedHeight.value = density.run { size.height.toDp() }
                    }

            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(44.dp)
                        .padding(start = 20.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Box(
                        modifier = Modifier
                            .size(5.dp, 16.dp)
                            .background(
                                colorResource(R.color.pink_FF2E97),
                                shape = RoundedCornerShape(3.dp)
                            )
                            .align(Alignment.CenterVertically)
                    )
                    Text(
                        text = "热门模板",
                        modifier = Modifier
                            .padding(start = 12.dp)
                            .align(Alignment.CenterVertically),
                        color = colorResource(R.color.black_1d1d1f),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Spacer(modifier = Modifier.weight(1F))
                    // The header indexes barCodeTemplate with selectedIndex, so a selection must
                    // stay inside the current list. The buttons show only when isTemplateLocked is
                    // true for the selected template.
                    if (selectedIndex.intValue > -1 && isTemplateLocked(
                            viewState.value.barCodeTemplate[selectedIndex.intValue].need_vip == 1,
                            viewState.value.barCodeTemplate[selectedIndex.intValue].isbuy == 1
                        )
                    ) {
                        // A pink background, then 1dp padding, then a white background with 9dp
                        // radii (10 minus 1) draw an even 1dp pink outline. The bottom-start
                        // corner is left square on both layers.
                        Box(
                            modifier = Modifier
                                .background(
                                    color = colorResource(R.color.pink_FF2E97),
                                    shape = RoundedCornerShape(
                                        topStart = 10.dp,
                                        topEnd = 10.dp,
                                        bottomEnd = 10.dp
                                    )
                                )
                                .padding(1.dp)
                                .background(color = colorResource(R.color.white), shape = RoundedCornerShape(
                                    topStart = 9.dp,
                                    topEnd = 9.dp,
                                    bottomEnd = 9.dp
                                ))
                                .clickable(remember { MutableInteractionSource() }, null) {
                                    // Hands the pay config plus the selected template's name and
                                    // tid to the caller, which handles the purchase.
                                    onPayTemplate(
                                        viewState.value.templatePayConfig,
                                        viewState.value.barCodeTemplate[selectedIndex.intValue].t_name,
                                        viewState.value.barCodeTemplate[selectedIndex.intValue].tid,
                                    )
                                }
                        ) {
                            Text(
                                text = "解锁",
                                modifier = Modifier.align(Alignment.Center).padding(start = 14.dp, end = 14.dp, top = 6.dp, bottom = 6.dp),
                                style = TextStyle(
                                    color = colorResource(R.color.pink_FF2E97),
                                    fontSize = 13.sp,
                                )
                            )
                        }

                        androidx.compose.foundation.layout.Spacer(modifier = Modifier.width(8.dp))

                        Box(
                            modifier = Modifier
                                .background(
                                    Brush.horizontalGradient(
                                        listOf(
                                            colorResource(R.color.pink_FF2E97),
                                            colorResource(R.color.orange_FF6663)
                                        )
                                    ), RoundedCornerShape(
                                        topStart = 10.dp,
                                        topEnd = 10.dp,
                                        bottomEnd = 10.dp
                                    )
                                )
                                .clickable(remember { MutableInteractionSource() }, null) {
                                    // The VIP path passes no template data. The caller only opens
                                    // the VIP flow.
                                    onToVip()
                                }
                        ) {
                            Text(
                                text = "VIP解锁",
                                modifier = Modifier.align(Alignment.Center).padding(start = 14.dp, end = 14.dp, top = 6.dp, bottom = 6.dp),
                                style = TextStyle(
                                    color = colorResource(R.color.white),
                                    fontSize = 13.sp,
                                )
                            )
                        }
                    }
                    Spacer(modifier = Modifier.width(20.dp))
                }
            }
            // The height is six times the measured header. With the 44dp header row, that gives
            // 264dp. Before the first measurement it is 0dp.
            LazyVerticalGrid(
                columns = GridCells.Fixed(4),
                modifier = Modifier
                    .fillMaxWidth()
                    .height(savedHeight.value * 6)
                    .padding(start = 20.dp, end = 20.dp, bottom = 11.dp),
                verticalArrangement = Arrangement.spacedBy(32.dp),
                horizontalArrangement = Arrangement.spacedBy(24.dp),
                state = scrollState
            ) {
                // The grid holds one more cell than there are templates, and each cell receives
                // its index. The onTemplateCheck callback arrives as onSelect and onTemplateSelect
                // as onPay. Every cell shares the same selectedIndex state, so a selection made in
                // one cell updates the header and all other cells.
                items(viewState.value.barCodeTemplate.size + 1) {
                    BarCodeTemplateItem(
                        onTemplateCancel,
                        selectedIndex = selectedIndex,
                        viewState = viewState,
                        onSelect = onTemplateCheck,
                        onPay = onTemplateSelect
                    ).TemplateItem(this, it)
                }
            }
        }
    }
}

// A VIP template stays locked unless it was bought or the user is a VIP
private fun isTemplateLocked(needVip: Boolean, isBought: Boolean): Boolean {
    // A template is locked only when it needs VIP, was not bought, and the user is not a VIP.
    // Buying the template or being a VIP each unlocks it on its own.
    return needVip && !isBought && !AppConfig.isVip()
}
