/*
 * Shows one tab per template category over a horizontal pager, with each page a refreshable, paged
 * grid of that category's templates from TemplateViewModel. Per-tab state lives in parallel lists
 * and arrays indexed by tab position, so tab, page and category indices must stay aligned. Refresh
 * and load-more go out as intents, and results come back as state (pageData, pageTotal) and as
 * load results. handleEffect turns one load result into ending an indicator, updating whether the
 * tab has more, or a toast.
 */
package com.ellano.qrcodeapp.ui.screens.menu

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.navigation.NavController
import app.action.TemplateIntent
import app.barcode.event.LoadResult
import app.state.TemplateState
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.ui.components.TemplateChildPage
import com.ellano.qrcodeapp.ui.widget.ToastUtils
import com.ellano.qrcodeapp.viewmodel.TemplateViewModel
import com.king.ultraswiperefresh.UltraSwipeRefreshState
import com.king.ultraswiperefresh.rememberUltraSwipeRefreshState
import kotlinx.coroutines.launch

/**
 * 模板页：顶部分类 Tab，下面每个分类一页模板瀑布流
 */
@Composable
fun TemplateScreen(navController: NavController) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val viewModel: TemplateViewModel = hiltViewModel()
    // collectAsState turns the view model's state flow into Compose state, so reading
    // viewStates.value during composition recomposes on each new state.
    val viewStates = viewModel.state.collectAsState()

    // Tab 顺序与 TemplateViewModel.mapTabIndex 的分类一一对应
    val tabs = listOf("告白情书", "搞笑", "动态二维码", "个性二维码", "生日祝福", "节日祝福")
    // The page count comes from tabs, so pager pages and tab indices match one to one: six of
    // each.
    val pagerState = rememberPagerState(initialPage = 0) { tabs.size }
    val coroutineScope = rememberCoroutineScope()

    // 每个分类各自的刷新状态、滚动位置、是否还有更多和已加载到的页码
    val refreshStates = tabs.map { rememberUltraSwipeRefreshState() }
    // remember is called inside map here and on the line above. This holds across recompositions
    // only because tabs has a fixed length, which keeps each call at the same position.
    val scrollStates = tabs.map { rememberLazyStaggeredGridState() }
    val hasMoreData = remember { tabs.map { mutableStateOf(true) } }
    // These are plain IntArrays, not state: they are only read and written inside callbacks, so
    // changing them needs no recomposition.
    val pageNumbers = remember { IntArray(tabs.size) { 1 } }
    // -1 can never equal a list size, so the first load-more after start or a refresh always
    // advances the page number.
    val loadMoreSizes = remember { IntArray(tabs.size) { -1 } }

    // 切到某个分类时，若该分类还没有数据则加载第一页
    LaunchedEffect(pagerState.currentPage) {
        loadPageIfMissing(pagerState.currentPage, viewModel, viewStates)
    }

    // 加载结果作用于当前分类
    LaunchedEffect(pagerState.currentPage) {
        // The page is read once per run. A page change cancels this run and starts a new one, so
        // each run passes the states of the tab that was current when it started.
        val current = pagerState.currentPage
        ObserveViewStatesEffect(
            viewModel = viewModel,
            lifecycleOwner = lifecycleOwner,
            context = context,
            refreshState = refreshStates[current],
            scrollState = scrollStates[current],
            viewStates = viewStates,
            hasMoreData = hasMoreData[current]
        )
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(R.color.gray_f5f7f9))
    ) {
        ScrollableTabRow(
            selectedTabIndex = pagerState.currentPage,
            modifier = Modifier.fillMaxWidth(),
            containerColor = Color.White,
            edgePadding = 0.dp,
            indicator = TemplateScreenSingletons.emptyIndicator,
            divider = TemplateScreenSingletons.emptyDivider
        ) {
            tabs.forEachIndexed { index, title ->
                Tab(
                    selected = pagerState.currentPage == index,
                    onClick = { coroutineScope.launch { ScrollToPageEffect(pagerState, index) } }
                ) {
                    with(TabLabel(pagerState.currentPage == index, title)) { TabContent() }
                }
            }
        }

        HorizontalPager(
            state = pagerState,
            modifier = Modifier.weight(1f)
        ) { page ->
            val refreshState = refreshStates[page]
            // A category with no entry in pageData shows an empty list, and the list is copied on
            // each recomposition.
            TemplateChildPage(
                navController = navController,
                data = (viewStates.value.pageData[page] ?: emptyList()).toMutableList(),
                refreshState = refreshState,
                scrollState = scrollStates[page],
                refreshing = hasMoreData[page].value,
                onRefresh = {
                    refreshState.isRefreshing = true
                    pageNumbers[page] = 1
                    loadMoreSizes[page] = -1
                    hasMoreData[page].value = true
                    viewModel.dispatch(TemplateIntent.RefreshPageData(page))
                },
                onLoadMore = {
                    if (hasMoreData[page].value) {
                        refreshState.isLoading = true
                        val loadedSize = viewStates.value.pageData[page]?.size ?: 0
                        // The page number advances only when the list grew since the last
                        // load-more; otherwise the same page is asked for again. Example: the
                        // first load-more sees 20 items against -1 and asks for page 2. If that
                        // fails and 20 items remain, the next load-more asks for page 2 again, and
                        // once 40 are loaded it asks for page 3.
                        if (loadedSize != loadMoreSizes[page]) pageNumbers[page] += 1
                        loadMoreSizes[page] = loadedSize
                        viewModel.dispatch(TemplateIntent.LoadMorePageData(page, pageNumbers[page]))
                    }
                }
            )
        }
    }
}

/**
 * 处理一次加载结果：结束刷新/加载更多，按已显示条数与总数判断是否还有更多，失败时提示
 */
fun handleEffect(
    effect: LoadResult,
    context: Context,
    refreshState: UltraSwipeRefreshState,
    scrollState: LazyStaggeredGridState,
    viewStates: State<TemplateState>,
    hasMoreData: MutableState<Boolean>
) {
    // Ends indicators by result kind. A toast result clears both flags because it can end either a
    // refresh or a load-more.
    when (effect) {
        is LoadResult.LoadShowToast -> {
            refreshState.isRefreshing = false
            refreshState.isLoading = false
            ToastUtils.showToast(context, effect.message)
        }

        // hasMoreData is left as it is here; onRefresh has already set it to true.
        LoadResult.RefreshSuccess -> {
            refreshState.isRefreshing = false
        }

        LoadResult.LoadMoreSuccess -> {
            // More remains while the grid holds fewer items than the total: 20 shown of 45 keeps
            // load-more on, and 45 of 45 turns it off.
            hasMoreData.value = scrollState.layoutInfo.totalItemsCount < viewStates.value.pageTotal
            refreshState.isLoading = false
        }
    }
}
