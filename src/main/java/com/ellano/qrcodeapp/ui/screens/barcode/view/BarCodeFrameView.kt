/*
 * Renders a two-page frame editor in which a tab row and a horizontal pager share one pager state.
 * Tapping a tab animates the pager to that page, and swiping the pager changes which tab title is
 * highlighted. The first page holds three seek bars whose values live in local remembered state
 * and are sent up through onFrameChange whenever any of them changes. The second page draws the
 * view model's frame colors as a nine-column swatch grid. Tapping a swatch passes its index to the
 * view model and then calls onColorCheck.
 */
package com.ellano.qrcodeapp.ui.screens.barcode.view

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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.viewmodel.BarCodeViewModel
import kotlinx.coroutines.launch

/**
 * onFrameChange always receives all three slider values together, even when only one moved.
 * onColorCheck is called only after a swatch tap has already been passed to the view model.
 */
@Composable
fun BarCodeFrameView(
    viewModel: BarCodeViewModel,
    onFrameChange: (sizeProgress: Float, radiusProgress: Float, emptyProgress: Float) -> Unit,
    onColorCheck: () -> Unit
) {
    val tabTitles = listOf("形状", "颜色")
    // The page count lambda reads the size of tabTitles, so the pager has exactly two pages, one
    // for each branch of the page switch below.
    val pagerState = rememberPagerState(pageCount = {tabTitles.size})
    // This scope is tied to the composition and is needed because animateScrollToPage is a suspend
    // function while a tab's onClick is not.
    val coroutineScope = rememberCoroutineScope()

    // The three values start at 0.3, 0 and 0.5 and are the only store of slider state here.
    // Because they use remember rather than rememberSaveable, they return to these defaults
    // whenever the composable leaves and re-enters composition or the activity is recreated.
    var sizeProgress by remember { mutableFloatStateOf(0.3f) }
    var radiusProgress by remember { mutableFloatStateOf(0f) }
    var emptyProgress by remember { mutableFloatStateOf(0.5f) }


    // The Unit key makes this run once each time the composable enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.loadFrameColors()
    }

    // The effect also runs on first composition, so the parent receives 0.3, 0 and 0.5 before any
    // drag. After that it restarts only when one of the three keys changes. A seek bar that
    // reports the same value it already holds triggers no call.
    LaunchedEffect(sizeProgress, radiusProgress, emptyProgress) {
        onFrameChange(sizeProgress, radiusProgress, emptyProgress)
    }

    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopStart,
    ) {
        Column(
            modifier = Modifier.background(Color.White),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Box(
                modifier = Modifier
                    .background(
                        Brush.horizontalGradient(
                            colors = listOf(
                                colorResource(R.color.gray_F9FBFF),
                                colorResource(R.color.white)
                            )
                        )
                    )
            ) {
                Row(
                    modifier = Modifier
                        .height(44.dp)
                        .background(colorResource(R.color.gray_F9FBFF))
                        .fillMaxWidth()
                        .padding(start = 20.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    // selectedTabIndex follows pagerState.currentPage, so swiping the pager
                    // updates the selected tab. The empty indicator and divider remove the
                    // underline and bottom rule, leaving the title color as the only cue for which
                    // tab is selected.
                    TabRow(
                        selectedTabIndex = pagerState.currentPage,
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(horizontal = 50.dp),
                        indicator = { },
                        divider = { },
                    ) {
                        tabTitles.forEachIndexed { index, title ->
                            val isSelected = pagerState.currentPage == index
                            Tab(
                                selected = isSelected,
                                onClick = {
                                    coroutineScope.launch {
                                        // Tapping the tab that is already current asks the pager
                                        // to scroll to the page it is already on.
                                        pagerState.animateScrollToPage(index)
                                    }
                                },
                                modifier = Modifier
                                    .background(colorResource(R.color.gray_F9FBFF))
                                    .fillMaxSize()
                            ) {
                                Box(
                                    modifier = Modifier.height(44.dp),
                                    contentAlignment = Alignment.Center
                                ) {
                                    // This color test repeats isSelected: pink for the pager's
                                    // current page and gray for the other.
                                    Text(
                                        text = title,
                                        color = if (pagerState.currentPage == index) colorResource(R.color.pink_FF2E97) else colorResource(
                                            R.color.gray_767676
                                        ),
                                        fontSize = 16.sp,
                                    )
                                }
                            }
                        }
                    }
                }
            }
            // The pager's height wraps the content of its pages. Only page indices 0 and 1 have
            // content, which matches the two-page count set above.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.fillMaxWidth(),
            ) { page ->
                when(page) {
                    0 -> {
                        // Shape
                        Column(
                            modifier = Modifier.padding(horizontal = 20.dp),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            // Style and Size
                            Row(
                                modifier = Modifier.padding(top = 10.dp, bottom = 20.dp),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                // This narrow pink rounded bar marks the start of each label row.
                                // The same marker, label and seek bar pattern is repeated for all
                                // three rows.
                                Box(
                                    modifier = Modifier
                                        .size(width = 5.dp, height = 16.dp)
                                        .background(colorResource(R.color.pink_FF2E97), RoundedCornerShape(2.dp))
                                        .align(Alignment.CenterVertically),
                                )
                                Text(
                                    text = "尺寸",
                                    modifier = Modifier.padding(start = 10.dp).align(Alignment.CenterVertically),
                                    color = colorResource(R.color.black_1d1d1f),
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight.Bold,
                                )
                                // weight(1f) gives the seek bar whatever width is left after the
                                // marker and the label. Each value it reports is written to
                                // sizeProgress, which recomposes the screen and restarts the
                                // effect that calls onFrameChange.
                                EmbedFontSizeSeekBar(
                                    modifier = Modifier
                                        .weight(1f)
                                        .padding(horizontal = 16.dp),
                                    progress = sizeProgress,
                                    onValueChange = { sizeProgress = it }
                                )
                            }

                            // Style and Radius
                            Row(
                                modifier = Modifier
                                    .padding(top = 20.dp, bottom = 20.dp),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                Box(
                                    modifier = Modifier
                                        .size(width = 5.dp, height = 16.dp)
                                        .background(colorResource(R.color.pink_FF2E97), RoundedCornerShape(2.dp))
                                        .align(Alignment.CenterVertically),
                                )
                                Text(
                                    text = "圆角",
                                    modifier = Modifier.padding(start = 10.dp).align(Alignment.CenterVertically),
                                    color = colorResource(R.color.black_1d1d1f),
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight.Bold,
                                )
                                // Follows the same pattern as the size row but writes
                                // radiusProgress, so dragging it sends a new radius value together
                                // with the unchanged size and empty values.
                                EmbedFontSizeSeekBar(
                                    modifier = Modifier
                                        .weight(1f)
                                        .padding(horizontal = 16.dp),
                                    progress = radiusProgress,
                                    onValueChange = { radiusProgress = it }
                                )
                            }

                            // Style and Empty
                            Row(
                                modifier = Modifier
                                    .padding(top = 20.dp, bottom = 40.dp),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                Box(
                                    modifier = Modifier
                                        .size(width = 5.dp, height = 16.dp)
                                        .background(colorResource(R.color.pink_FF2E97), RoundedCornerShape(2.dp))
                                        .align(Alignment.CenterVertically),
                                )
                                Text(
                                    text = "留白",
                                    modifier = Modifier.padding(start = 10.dp).align(Alignment.CenterVertically),
                                    color = colorResource(R.color.black_1d1d1f),
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight.Bold,
                                )
                                // Writes emptyProgress. This last row has 40dp of bottom padding,
                                // matching the bottom padding of the color grid on the other page.
                                EmbedFontSizeSeekBar(
                                    modifier = Modifier
                                        .weight(1f)
                                        .padding(horizontal = 16.dp),
                                    progress = emptyProgress,
                                    onValueChange = { emptyProgress = it }
                                )
                            }
                        }
                    }
                    1 -> {
                        // Frame Colors
                        val frameColors = viewModel.frameColors
                        // With nine fixed columns, index i sits in row i / 9 and column i % 9. For
                        // example, index 10 falls in the second row at the second column.
                        LazyVerticalGrid(
                            columns = GridCells.Fixed(9),
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(
                                    start = 20.dp,
                                    top = 20.dp,
                                    end = 20.dp,
                                    bottom = 40.dp
                                ),
                            verticalArrangement = Arrangement.spacedBy(6.dp),
                            horizontalArrangement = Arrangement.spacedBy(6.dp),
                            content = {
                                items(frameColors.size) {
                                    // Grid items are identified only by their position, so the
                                    // index passed to selectFrameColor is the entry's position in
                                    // frameColors.
                                    val color = frameColors[it]
                                    // indication = null removes the ripple on tap. Each grid item
                                    // remembers its own interaction source inside the item lambda.
                                    Box(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .clickable(
                                                indication = null,
                                                interactionSource = remember { MutableInteractionSource() }
                                            ) {
                                                // The view model is told about the selection before
                                                // onColorCheck runs, so the callback is invoked only
                                                // after the selection call has returned.
                                                viewModel.selectFrameColor(it)
                                                onColorCheck()
                                            },
                                        contentAlignment = Alignment.Center,
                                    ) {
                                        // Only indices 9 through 17, the second row, get 14dp of
                                        // top padding inside their cell. Index 12 gets 14dp, while
                                        // index 8 and index 18 get none.
                                        val topPadding = if (it in 9 until 18) 14.dp else 0.dp
                                        // border:2dp: D9D9D9
                                        val borderColor = if (color.isSelected) {
                                            colorResource(R.color.gray_D9D9D9)
                                        } else {
                                            colorResource(color.color)
                                        }
                                        // Modifier order matters here. The swatch fills the cell,
                                        // applies the top padding, becomes square, and paints the
                                        // outer color. For a selected swatch it then insets by 2dp
                                        // before painting the swatch color, leaving a 2dp gray
                                        // ring, with both layers rounded at 4dp. Without that
                                        // inset, the inner layer would cover the ring completely.
                                        Box(
                                            modifier = Modifier
                                                .fillMaxSize()
                                                .padding(top = topPadding)
                                                .aspectRatio(1f)
                                                .background(
                                                    borderColor,
                                                    RoundedCornerShape(4.dp)
                                                )
                                                .then(if (color.isSelected) { Modifier.padding(2.dp) } else { Modifier })
                                                .background(
                                                    colorResource(color.color),
                                                    RoundedCornerShape(4.dp)
                                                )
                                        )
                                    }
                                }
                            }
                        )
                    }
                }
            }
        }
    }
}
