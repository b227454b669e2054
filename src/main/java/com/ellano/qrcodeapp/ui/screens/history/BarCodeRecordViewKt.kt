/*
 * Shows the user's barcode records as a paged list with pull-to-refresh and load-more, driven by a
 * HistoryViewModel. The composable keeps the page number and a has-more flag locally. It
 * dispatches BarCodeRecordList for page 1 on refresh and for the next page on load-more. It then
 * listens to the view model's one-shot events to clear the indicators, undo the page step after an
 * error and recompute whether more records exist. Records come from uiState: an empty list shows a
 * placeholder, and otherwise each row either toggles its selection or opens the details screen.
 */
package com.ellano.qrcodeapp.ui.screens.history

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.flowWithLifecycle
import androidx.navigation.NavController
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.king.ultraswiperefresh.NestedScrollMode
import com.king.ultraswiperefresh.UltraSwipeRefresh
import com.king.ultraswiperefresh.rememberUltraSwipeRefreshState
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.ui.components.HistoryItem
import com.ellano.qrcodeapp.ui.widget.ToastUtils
import com.ellano.qrcodeapp.viewmodel.HistoryViewModel
import app.action.HistoryAction
import app.barcode.event.BarCodeEvent
import config.AppConfig

/**
 * Renders the record list. In select mode, refresh and load-more are disabled and tapping a row
 * toggles its selection instead of opening details. onChangeName receives the record's id and
 * current title.
 */
@Composable
fun BarCodeRecordView(
    viewModel: HistoryViewModel,
    navController: NavController,
    isSelectMode: Boolean = false,
    onChangeName: (Int, String) -> Unit
) {
    val context = LocalContext.current
    // flowWithLifecycle uses this owner so event collection pauses while the screen is below
    // STARTED and resumes when it returns.
    val lifecycleOwner = LocalLifecycleOwner.current

    // Recomposition reads the list and total from this state. The load-more handler also reads it
    // to compare the loaded count against the total.
    val viewStates by viewModel.uiState.collectAsState()

    // 列表
    val scrollState = rememberLazyListState()

    // 刷新控制器
    val refreshState = rememberUltraSwipeRefreshState()

    // 控制加载更多的开关
    var hasMoreData by remember { mutableStateOf(true) }
    // Pages start at 1. A refresh sets the page back to 1 and each accepted load-more adds 1.
    var page by remember { mutableIntStateOf(1) }

    // 首次加载+ 事件监听
    LaunchedEffect(Unit) {
        // The first load is sent only for logged-in users. Otherwise nothing is requested until
        // the user pulls to refresh.
        if (AppConfig.isLogin()) {
            // On first composition the remembered page is 1.
            viewModel.dispatchAction(HistoryAction.BarCodeRecordList(page))
        }
        // LaunchedEffect(Unit) starts once per entry into composition, so this collect suspends
        // for the composable's whole lifetime.
        viewModel.events.flowWithLifecycle(lifecycleOwner.lifecycle).collect { event ->
            when (event) {
                is BarCodeEvent.BarCodeError -> {
                    // Every error is shown as a toast, whether it came from a refresh or a
                    // load-more.
                    ToastUtils.showToast(context, event.message)
                    // isLoading is true only while a load-more started in onLoadMore is pending,
                    // so a failed refresh leaves the page at 1.
                    if (refreshState.isLoading) {
                        // For example, if a request for page 3 fails, page goes back to 2, and the
                        // next pull asks for 3 again.
                        page = page - 1
                    }
                }

                is BarCodeEvent.BarCodeRefreshSuccess -> {
                    // 刷新事件，向服务器拿到数据后，需要手动设置刷新状态
                    refreshState.isRefreshing = false
                }

                is BarCodeEvent.BarCodeLoadMoreSuccess -> {
                    // 拿到服务器返回新数据后，设置加载状态
                    refreshState.isLoading = false
                    // 通过比较当前列表条数和服务器返回的总条数，来控制是否有更多数据
                    hasMoreData = viewStates.barCodeRecordList.size < viewStates.barCodeRecordTotal
                }

                else -> {}
            }
        }
    }
    // 上下刷新
    UltraSwipeRefresh(
        state = refreshState,
        refreshEnabled = !isSelectMode,
        loadMoreEnabled = !isSelectMode,
        headerScrollMode = NestedScrollMode.Translate,
        footerScrollMode = NestedScrollMode.Translate,
        onLoadMore = {
            if (hasMoreData) {
                // Shows the footer indicator, which stays visible until BarCodeLoadMoreSuccess
                // clears it.
                refreshState.isLoading = true
                // 通过 ViewModel 加载更多数据
                page = page + 1
                // Page is bumped before the request and rolled back on BarCodeError, so a
                // failed load-more retries that page on the next attempt.
                viewModel.dispatchAction(HistoryAction.BarCodeRecordList(page))
            }
        },
        onRefresh = {
            refreshState.isRefreshing = true
            // 重新加载后允许再次加载更多
            hasMoreData = true
            // 通过 ViewModel 加载数据
            page = 1
            viewModel.dispatchAction(HistoryAction.BarCodeRecordList(page))
        },
        modifier = Modifier
            .fillMaxSize(),
        headerIndicator = {
            com.king.ultraswiperefresh.indicator.lottie.LottieRefreshHeader(
                state = it,
                spec = LottieCompositionSpec.RawRes(R.raw.refreshing),
            )
        },
        footerIndicator = { it ->
            if (hasMoreData) {
                // Uses the same Lottie raw resource as the refresh header.
                com.king.ultraswiperefresh.indicator.lottie.LottieRefreshFooter(
                    state = it,
                    spec = LottieCompositionSpec.RawRes(R.raw.refreshing),
                )
            } else {
                // Once hasMoreData is false, this fixed text replaces the animation, for example
                // with 45 of 45 records loaded. onLoadMore then sends nothing until a refresh sets
                // hasMoreData back to true.
                Text(
                    text = "已加载全部数据",
                    modifier = Modifier.padding(vertical = 16.dp),
                    color = colorResource(R.color.gray_999999),
                    fontSize = 14.sp
                )
            }
        },
        // 列表
        content = {
            // 列表
            val list = viewStates.barCodeRecordList

            // 空界面
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                // The placeholder sits inside the refresh content, so the user can still pull to
                // refresh when no records are shown.
                if (list.isEmpty()) {
                    // align(Center) overrides the Box's TopStart alignment for this column only.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .align(Alignment.Center),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // A null contentDescription marks the image as decorative for
                        // accessibility services.
                        Image(
                            painter = painterResource(R.mipmap.ic_history_empty),
                            contentDescription = null,
                            modifier = Modifier
                                .size(120.dp)
                        )
                        // Adds a fixed 16dp gap between the empty image and its text.
                        Spacer(modifier = Modifier.height(16.dp))
                        Text(
                            text = "暂无数据~",
                            color = colorResource(R.color.gray_616161),
                            fontSize = 14.sp
                        )
                    }
                } else {
                    // 正常列表界面
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(horizontal = 20.dp),
                        state = scrollState,
                        verticalArrangement = Arrangement.spacedBy(16.dp)
                    ) {
                        // 顶部留白
                        item { Spacer(modifier = Modifier) }
                        // The list contains one spacer item before the records, so hasMoreData
                        // compares the record count itself rather than totalItemsCount.
                        items(list.size) { index ->
                            val item = viewStates.barCodeRecordList[index]
                            // index starts at 0 for the first record because the spacer item above
                            // is a separate item block. It therefore matches the record's position
                            // in barCodeRecordList.
                            HistoryItem(
                                imageRes = R.mipmap.ic_bar_code_record_single,
                                title = item.title,
                                tag = "tag",
                                time = item.create_time,
                                count = 0,
                                selectMode = isSelectMode,
                                selected = item.isSelected,
                                onCardClick = {
                                    if (isSelectMode) {
                                        // Sends the inverse of the row's current flag. The row
                                        // reads selected from item.isSelected, so the check state
                                        // changes only when the record in uiState changes.
                                        viewModel.dispatchAction(
                                            HistoryAction.BarCodeSelected(!item.isSelected, index)
                                        )
                                    } else {
                                        // 设置上一界面跳转参数
                                        navController.currentBackStackEntry?.savedStateHandle?.set("bar_code_id", item.id)
                                        // The id is stored under "bar_code_id" in the current
                                        // entry's savedStateHandle before navigating. The details
                                        // destination therefore has to read it from its previous
                                        // back stack entry.
                                        navController.navigate("bar_code_record_details")
                                    }
                                },
                                onChangeName = {
                                    onChangeName(item.id, item.title)
                                }
                            )
                        }
                    }
                }
            }
        }
    )
}
