/*
 * Builds the home screen: a horizontal pager of three pages filling most of the height, above a
 * white card that holds a tab row. The pager state is the only shared state. The tab row reads its
 * currentPage to pick the selected tab, icon, label colour and indicator position. Tapping a tab
 * scrolls the pager through a composition-bound coroutine scope, so swiping and tapping stay in
 * step without a separate selected-index variable.
 */
package com.ellano.qrcodeapp.ui.screens.menu

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.ellano.qrcodeapp.R
import app.model.TabData
import kotlinx.coroutines.launch

@Composable
fun HomeScreen(navController: NavController) {
    // The size of this list sets both the page count and the indicator width, so pages must keep
    // the same length and order or the pager would index past it.
    val tabs = listOf(
        TabData("首页", R.mipmap.ic_make_selected, R.mipmap.ic_make_normal),
        TabData("模板", R.mipmap.ic_template_selected, R.mipmap.ic_template_normal),
        TabData("我的", R.mipmap.ic_mine_selected, R.mipmap.ic_mine_normal)
    )

    // One page per tab, in the same order as the tabs
    val pages = listOf<@Composable () -> Unit>(
        { MakeScreen(navController) },
        { TemplateScreen(navController) },
        { MineScreen(navController) }
    )

    // The page-count lambda yields 3 here, and initialPage 0 opens on the first tab; the
    // remembered state survives recomposition.
    val pagerState = rememberPagerState(initialPage = 0) { tabs.count() }
    // scrollToPage is a suspend function, so tab clicks launch it in this scope, which is
    // cancelled when HomeScreen leaves composition.
    val coroutineScope = rememberCoroutineScope()

    Column(
        modifier = Modifier
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // weight(1f) gives the pager all height left after the tab card. With three pages,
        // beyondViewportPageCount = 2 keeps every page composed whichever one is shown, so page
        // state persists across tab switches.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.weight(1f),
            beyondViewportPageCount = 2
        ) { page ->
            val content = remember(page) { pages[page] }
            // The lambda is remembered per page index, and calling it composes that page's screen.
            content()
        }

        // The zero-radius shape on both shadow and card gives a square-edged bar whose 4dp shadow
        // separates it from the pages.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .shadow(4.dp, RoundedCornerShape(0.dp)),
            shape = RoundedCornerShape(0.dp),
            colors = CardDefaults.cardColors(containerColor = Color.White)
        ) {
            // tabIndicatorOffset places the indicator box at the current tab's position, and
            // fillMaxWidth(1f / 3) makes it one third of the row wide.
            TabRow(
                selectedTabIndex = pagerState.currentPage,
                modifier = Modifier.fillMaxWidth(),
                indicator = {
                    Box(
                        Modifier
                            .tabIndicatorOffset(it[pagerState.currentPage])
                            .fillMaxWidth(1f / tabs.size)
                    )
                }
            ) {
                // Tab index doubles as page number; scrollToPage jumps directly rather than
                // animating.
                tabs.forEachIndexed { index, tab ->
                    Tab(
                        selected = pagerState.currentPage == index,
                        onClick = {
                            coroutineScope.launch { pagerState.scrollToPage(index) }
                        }
                    ) {
                        Column(
                            modifier = Modifier
                                .padding(horizontal = 0.dp, vertical = 1.dp)
                                .height(60.dp)
                                .fillMaxWidth()
                                .background(Color.White),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            // Size is applied before padding, so the 4dp top padding sits inside
                            // the 28dp box and shrinks the drawn icon; the title doubles as the
                            // accessibility description.
                            Image(
                                painter = painterResource(
                                    if (pagerState.currentPage == index) tab.selectedIconRes else tab.unselectedIconRes
                                ),
                                contentDescription = tab.title,
                                modifier = Modifier
                                    .size(28.dp)
                                    .padding(top = 4.dp)
                            )
                            // The label colour switches between two colour resources by the same
                            // currentPage test used for the icon.
                            Text(
                                text = tab.title,
                                modifier = Modifier.padding(bottom = 4.dp),
                                color = colorResource(
                                    id = if (pagerState.currentPage == index)
                                        R.color.black_333335
                                    else R.color.gray_4c4c4a
                                ),
                                fontSize = 10.sp
                            )
                        }
                    }
                }
            }
        }
    }


}
