/*
 * Renders a two-tab colour picker in which a tab row and a horizontal pager share one pager state.
 * Each page shows a nine-column grid of swatches, from the view model's primaryColors on page 0
 * and secondaryColors on page 1. On entering composition it sends the beautifyColor action to the
 * view model, whose handling is expected to fill those lists. A tap on a swatch first asks the
 * view model to mark the selection, then passes the swatch's colour to the caller with a flag that
 * is true only on page 0. Each item's isSelected decides whether a pink ring is drawn around it.
 */
package com.ellano.qrcodeapp.ui.components.beautify

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.action.TemplateEditAction
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.viewmodel.BeautifyViewModel
import kotlinx.coroutines.launch

@Composable
fun ColorfulView(viewModel: BeautifyViewModel, onColorCheck: (color: Int, isFore: Boolean) -> Unit) {
    // pager指示器
    val dataSet: List<String> = listOf("前景色", "背景色")
    // The page count comes from dataSet's two labels, so tab index i and page i always match.
    val pagerState = rememberPagerState(pageCount = {dataSet.size})
    val coroutineScope = rememberCoroutineScope()

    // 颜色数据加载
    LaunchedEffect(Unit) {
        viewModel.handleAction(TemplateEditAction.beautifyColor)
    }
    
    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start, modifier = Modifier
            .background(Color.White),
        ) {
            // pager头部控制指示器
            Box(contentAlignment = Alignment.TopStart, modifier = Modifier.background(
                Brush.horizontalGradient(colors = listOf(colorResource(id = R.color.gray_F9FBFF), colorResource(id = R.color.white)))
            )) {
                Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start, modifier = Modifier.height(44.dp).fillMaxWidth().padding(start = 20.dp)) {
                    // The selected tab follows pagerState.currentPage, so a swipe also moves the
                    // tab highlight. Divider and indicator are emptied, so only the label colour
                    // shows which tab is selected.
                    TabRow(selectedTabIndex = pagerState.currentPage, modifier = Modifier.fillMaxSize().padding(horizontal = 50.dp),
                        divider = {}, indicator = {}) {
                        // animateScrollToPage is a suspend call, so each tab's click launches it
                        // in the remembered coroutine scope.
                        dataSet.forEachIndexed { i, text ->
                            Tab(selected = pagerState.currentPage == i,
                                onClick = { coroutineScope.launch { pagerState.animateScrollToPage(i) } },
                                modifier = Modifier
                                    .background(colorResource(id = R.color.gray_F9FBFF))
                                    .fillMaxSize()) {
                                Box(modifier = Modifier.height(44.dp), contentAlignment = Alignment.Center) {
                                    Text(text = text,
                                        color = colorResource(id = if (pagerState.currentPage == i) R.color.pink_FF2E97 else R.color.gray_767676),
                                        fontSize = 16.sp)
                                }
                            }
                        }
                    }
                }
            }

            // The page index picks both the colour list and the isFore flag: page 0 gives
            // primaryColors and true, page 1 gives secondaryColors and false.
            HorizontalPager(state = pagerState, modifier = Modifier.fillMaxWidth()) { page ->
                val colors = if (page == 0) viewModel.primaryColors else viewModel.secondaryColors
                LazyVerticalGrid(
                    columns = GridCells.Fixed(9),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 20.dp, top = 20.dp, end = 20.dp, bottom = 40.dp),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                    horizontalArrangement = Arrangement.spacedBy(6.dp)
                ) {
                    // With nine columns, indices 9 to 17 form the second row and get 14dp of top
                    // padding, which pushes that row down. For example, i = 9 is padded, while i =
                    // 18 starts the third row and gets none.
                    items(count = colors.size) { i ->
                        val padding = if (i in 9..<18) 14.dp else 0.dp
                        val bean = colors[i]
                        // Passing a remembered interaction source with a null indication turns off
                        // the ripple on tap.
                        val interaction = remember { MutableInteractionSource() }
                        val bgColor = if (bean.isSelected) colorResource(id = R.color.pink_FF2E97) else colorResource(id = bean.color)
                        Box(modifier = Modifier
                            .fillMaxWidth()
                            .clickable(interaction, indication = null) {
                                // The selection is updated before the callback runs. The callback
                                // receives bean.color, the same value this file passes to
                                // colorResource as a resource id.
                                viewModel.selectColor(i, page == 0)
                                onColorCheck(bean.color, page == 0)
                            },
                            contentAlignment = Alignment.Center) {
                            // Two backgrounds are layered here: first bgColor, then bean.color on
                            // top. When nothing is selected the top layer covers the bottom one
                            // exactly.
                            Box(modifier = Modifier
                                .fillMaxSize()
                                .padding(top = padding)
                                .aspectRatio(1f)
                                .background(bgColor, RoundedCornerShape(4.dp))
                                .then(
                                    if (bean.isSelected) {
                                        // The 2dp inset shrinks the top layer, so a 2dp pink ring
                                        // from bgColor shows around the swatch.
                                        Modifier.padding(2.dp)
                                    } else {
                                        Modifier
                                    }
                                )
                                .background(
                                    color = colorResource(id = bean.color),
                                    shape = RoundedCornerShape(4.dp)
                                ))
                        }
                    }
                }

            }
        }
    }
}
