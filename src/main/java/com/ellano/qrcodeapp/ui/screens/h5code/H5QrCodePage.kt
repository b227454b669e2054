/*
 * Shows a page of H5 QR code cards in a two-column staggered grid, fed by the view model's list
 * state and paged by the eid of the last loaded item. The first load and each refresh send a list
 * query with id 0. Load-more sends the last item's eid instead. Every event from the view model
 * ends both spinners and recomputes whether more pages exist by comparing list size with the
 * reported total. The page reads template_id from the previous back stack entry and passes it on,
 * together with the tapped card's eid, to the details route.
 */
package com.ellano.qrcodeapp.ui.screens.h5code

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import androidx.compose.foundation.lazy.staggeredgrid.itemsIndexed
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.flowWithLifecycle
import androidx.navigation.NavController
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.king.ultraswiperefresh.NestedScrollMode
import com.king.ultraswiperefresh.UltraSwipeRefresh
import com.king.ultraswiperefresh.indicator.lottie.LottieRefreshFooter
import com.king.ultraswiperefresh.rememberUltraSwipeRefreshState
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.ui.components.BaseHeader
import com.ellano.qrcodeapp.viewmodel.H5QrCodeViewModel
import app.action.H5QrcodeAction

/**
 * Needs a navController whose previous entry may hold template_id; it pops itself on back and
 * pushes h5qrcode_details on card tap.
 */
@Composable
fun H5QrCodePage(navController: NavController) {

    // 环境上下文
    val context = LocalContext.current

    // 生命周期所有者
    val lifecycleOwner = LocalLifecycleOwner.current


    // 获取ViewModel
    val viewModel: H5QrCodeViewModel = hiltViewModel()

    // 定义一个瀑布流列表状态
    val scrollState = rememberLazyStaggeredGridState()

    // 用户界面状态收集
    val viewStates by viewModel.state.collectAsState()

    // 下拉刷新状态
    val refreshState = rememberUltraSwipeRefreshState()

    // 是否有更多的数据
    var hasMoreData by remember { mutableStateOf(true) }

    // 最后一个 Id
    var lastId by remember { mutableIntStateOf(0) }


    //------获取导航参数-----------------------------------------------------------------------
    // 根据key获取对应导航参数
    val frontEntry = navController.previousBackStackEntry
    // Both the previous entry and its handle may be missing, for example when this is the start
    // destination, and then templateId falls back to 0.
    val savedStateHandle = frontEntry?.savedStateHandle

    // 从上一页面传过来的 template_id
    val templateId = savedStateHandle?.get<Int>("template_id") ?: 0

    //------初始化数据-------------------------------------------------------------------------

    // 第一次进入时加载列表数据
    LaunchedEffect(Unit) {
        // The Unit key makes this run once when the page enters composition, not on recomposition,
        // and lastId is still 0 here, so the first page is requested.
        viewModel.handleAction(action = H5QrcodeAction.ListQuery(lastId))
    }

    // 监听消息流
    LaunchedEffect(Unit) {
        // 监听消息流
        viewModel.events.flowWithLifecycle(lifecycleOwner.lifecycle)
            .collect {
                // 结束刷新和加载更多状态
                refreshState.isRefreshing = false
                // viewStates is a delegated state, so this reads the state's value at the moment
                // each event arrives, not a value frozen at launch. For example, 20 of 45 items
                // keeps hasMoreData true, while 45 of 45 turns it false and switches the footer to
                // the end text. flowWithLifecycle only collects while the lifecycle is at least
                // STARTED, so events sent while the page is in the background are not seen by this
                // collector.
                refreshState.isLoading = false
                // 根据列表数据判断是否还有更多数据
                hasMoreData = viewStates.h5QrcodeList.size < viewStates.h5QrcodeTotal
            }
    }


    //------视图主体-------------------------------------------------------------------------

    Box(
        modifier = Modifier
            .background(colorResource(R.color.white)),
        contentAlignment = Alignment.TopStart
    ) {
        // Stacks the header above the refresh area; the refresh area takes the rest of the space
        // through the grid's fillMaxSize.
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // 头部
            BaseHeader(
                modifier = Modifier,
                title = "H5二维码",
                onBackClick = {
                    // 页面返回
                    navController.popBackStack()
                },
            )

            // 下拉刷新及下拉加载更多组件
            UltraSwipeRefresh(
                state = refreshState,
                onRefresh = {
                    // 设置刷新状态
                    refreshState.isRefreshing = true
                    // 清空最后一个 ID
                    lastId = 0
                    // 请求数据
                    viewModel.handleAction(action = H5QrcodeAction.ListQuery(lastId))
                },
                onLoadMore = {
                    // 判断是否有更多数据
                    if (hasMoreData && viewStates.h5QrcodeList.isNotEmpty()) {
                        // 把状态设置为加载更多
                        refreshState.isLoading = true
                        // 设置最后一个 ID
                        lastId = viewStates.h5QrcodeList[viewStates.h5QrcodeList.lastIndex].eid
                        // 请求列表数据
                        viewModel.handleAction(action = H5QrcodeAction.ListQuery(lastId))
                    }
                },
                headerScrollMode = NestedScrollMode.Translate,
                footerScrollMode = NestedScrollMode.Translate,
                refreshEnabled = true,
                headerIndicator = {

                },
                footerIndicator = {
                    // 加载更多指示器
                    // 根据是否有更多数据显示不同的内容
                    if (hasMoreData) {
                        // Receives the refresh state as its first argument; hasMoreData starts as
                        // true, so this animation is what shows before the first response arrives.
                        LottieRefreshFooter(
                            it,
                            spec = LottieCompositionSpec.RawRes(R.raw.refreshing)
                        )
                    } else {
                        // Shown once the event handler finds the list size has reached the total;
                        // onLoadMore then also stops sending queries, because it checks the same
                        // flag.
                        Text(
                            modifier = Modifier.padding(vertical = 16.dp),
                            text = "已加载全部数据",
                            color = Color(0xFF999999),
                            fontSize = 14.sp
                        )
                    }
                },
                content = {
                    // 定义一个瀑布流列表布局，适合展示高度不规则的元素
                    LazyVerticalStaggeredGrid(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(colorResource(R.color.transparency)),
                        // 配置两列
                        columns = StaggeredGridCells.Fixed(2),
                        // 在内容左右两侧添加内边距
                        contentPadding = PaddingValues(horizontal = 20.dp),
                        // 设置列表的项顺序为顺向（从左到右、从上到下）。
                        reverseLayout = false,
                        // 设置每两行之间的垂直间距。
                        verticalItemSpacing = 24.dp,
                        // 设置列和列之间的水平间距。
                        horizontalArrangement = Arrangement.spacedBy(25.dp),
                        state = scrollState
                    ) {

                        // 占位
                        item(span = StaggeredGridItemSpan.FullLine) {
                            // The top spacer spans both columns, so the first two cards start
                            // level, 10dp below the header.
                            Spacer(modifier = Modifier.height(10.dp))
                        }

                        // Keys come from eid, and Compose lazy layouts require every key to be
                        // unique, so the list must not hold two items with the same eid. The same
                        // eid also serves as the paging cursor in onLoadMore and as code_id for
                        // the details page. Each card is set on the current entry's
                        // savedStateHandle right before navigating, so the details page can read
                        // code_id and template_id from its previous entry, the same way this page
                        // reads template_id.
                        itemsIndexed(
                            // 列表数据
                            items = viewStates.h5QrcodeList,
                            // 设置键
                            key = { _, item -> item.eid },
                            // 渲染每一项的布局
                            itemContent = { _, item ->

                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    verticalAlignment = Alignment.CenterVertically
                                ) {

                                    // 卡片
                                    H5QrcodeCard(
                                        modifier = Modifier,
                                        h5QrcodeData = item,
                                        onClickCard = {
                                            // 跳转到模板详情（code_id、template_id 交给详情页）
                                            navController.currentBackStackEntry?.savedStateHandle?.set("code_id", item.eid)
                                            navController.currentBackStackEntry?.savedStateHandle?.set("template_id", templateId)
                                            navController.navigate("h5qrcode_details")
                                        }
                                    )

                                }

                            }
                        )


                        // 占位
                        item(span = StaggeredGridItemSpan.FullLine) {
                            // The bottom spacer also spans both columns, leaving 20dp after the
                            // last card and before the load-more footer.
                            Spacer(modifier = Modifier.height(20.dp))
                        }

                    }

                }

            )



        }
    }
}
