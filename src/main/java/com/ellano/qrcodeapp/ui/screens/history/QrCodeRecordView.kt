/*
 * Shows the user's generated-code history as a paged list with pull-to-refresh and load-more,
 * driven by HistoryViewModel. The composable sends actions to the view model and reads records
 * back from its uiState flow. A single event stream reports when a refresh or page load has
 * finished, which stops the indicators and recomputes whether more pages exist. Tapping a record
 * either toggles its selection or stores its id and opens the details route.
 */
package com.ellano.qrcodeapp.ui.screens.history

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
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
import com.king.ultraswiperefresh.indicator.lottie.LottieRefreshFooter
import com.king.ultraswiperefresh.indicator.lottie.LottieRefreshHeader
import com.king.ultraswiperefresh.rememberUltraSwipeRefreshState
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.ui.components.HistoryItem
import com.ellano.qrcodeapp.ui.widget.ToastUtils
import com.ellano.qrcodeapp.viewmodel.HistoryViewModel
import app.action.HistoryAction
import app.barcode.event.BarCodeEvent
import config.AppConfig

/**
 * hasMoreData and lastId live only in this composition. lastId is the paging cursor: it is 0 for
 * the first page and after a refresh, and otherwise holds the id of the last loaded record.
 * onChangeName receives the record id and its current title, and the caller decides what to do
 * with them.
 */
@Composable
fun QrCodeRecordView(viewModel: HistoryViewModel, navController: NavController, isSelectionMode: Boolean = false, onChangeName: (id: Int, currentName: String) -> Unit) { val context = LocalContext.current; val lifecycleOwner = LocalLifecycleOwner.current; val viewStates = viewModel.uiState.collectAsState(); val lazyListState = rememberLazyListState(); val state = rememberUltraSwipeRefreshState(); var hasMoreData by remember { mutableStateOf(true) }; var lastId by remember { mutableIntStateOf(0) }
        // Keyed on Unit, so this runs once while the composable stays in the tree. The first page
        // is requested only when logged in, with lastId still 0. Event collection is tied to the
        // lifecycle, so it pauses below STARTED. In both success branches, hasMoreData compares
        // the loaded count with the server total, read after the update: 20 of 45 gives true, and
        // 45 of 45 gives false.
        LaunchedEffect(Unit) {
            /** 仅登录后拉取列表 */
            if (AppConfig.isLogin()) viewModel.dispatchAction(HistoryAction.MakeHistoryList(lastId))
            /** 订阅 VM 发出的 Toast / 下拉刷新完成 / 上拉加载完成 */
            viewModel.events.flowWithLifecycle(lifecycleOwner.lifecycle).collect { when (it) {
                    /** UI 层根据 event.message 展示 Toast */
                    is BarCodeEvent.ShowToast -> ToastUtils.showToast(context, it.message)
                    /** 结束刷新指示器 */
                    is BarCodeEvent.RefreshSuccess -> { state.isRefreshing = false; hasMoreData = viewModel.uiState.value.makeHistoryList.size < viewModel.uiState.value.makeHistoryTotal }
                    /** 结束加载更多并更新是否还有下一页 */
                    is BarCodeEvent.LoadMoreSuccess -> { state.isLoading = false; hasMoreData = viewModel.uiState.value.makeHistoryList.size < viewModel.uiState.value.makeHistoryTotal }

                    else -> {}
                } } }
        // Refresh resets the cursor to 0 before dispatching. Load-more runs only if another page
        // exists and the list is non-empty, then uses the last record's id as the cursor. Each
        // flag set to true here stays on until the matching success event clears it. Both gestures
        // are disabled in selection mode. Once hasMoreData is false, the footer shows static text
        // instead of the animation.
        UltraSwipeRefresh(state = state, onRefresh = { state.isRefreshing = true; lastId = 0; viewModel.dispatchAction(HistoryAction.MakeHistoryRefresh) }, onLoadMore = { if (hasMoreData && viewStates.value.makeHistoryList.isNotEmpty()) { state.isLoading = true; lastId = viewStates.value.makeHistoryList[viewStates.value.makeHistoryList.lastIndex].id; viewModel.dispatchAction(HistoryAction.MakeHistoryLoadMore(lastId)) } }, modifier = Modifier.fillMaxSize(), headerScrollMode = NestedScrollMode.Translate, footerScrollMode = NestedScrollMode.Translate, refreshEnabled = isSelectionMode.not(), loadMoreEnabled = isSelectionMode.not(), headerIndicator = { s -> LottieRefreshHeader(s, spec = LottieCompositionSpec.RawRes(R.raw.refreshing)) }, footerIndicator = { s -> if (hasMoreData) LottieRefreshFooter(s, spec = LottieCompositionSpec.RawRes(R.raw.refreshing)) else Text(text = "已加载全部数据", modifier = Modifier.Companion.padding(vertical = 16.dp), color = colorResource(id = R.color.gray_999999), fontSize = 14.sp) }) {
                val makeHistoryList = viewStates.value.makeHistoryList
                Box(modifier = Modifier.Companion.fillMaxSize()) {
                    // This placeholder also shows before the first page arrives, and whenever the
                    // user is not logged in, because no load is dispatched then.
                    if (makeHistoryList.isEmpty()) {
                        /** 空列表占位 */
                        Column(modifier = Modifier.Companion.fillMaxWidth().align(Alignment.Center), horizontalAlignment = Alignment.CenterHorizontally) {
                            Image(painter = painterResource(id = R.mipmap.ic_history_empty), contentDescription = null, modifier = Modifier.Companion.size(120.dp))
                            Spacer(modifier = Modifier.Companion.height(16.dp))
                            Text(text = "暂无数据~", color = colorResource(id = R.color.gray_616161), fontSize = 14.sp)
                        }
                    } else {
                        /** 滑动列表：头部占位 + 逐条 history_item */
                        LazyColumn(modifier = Modifier.Companion.fillMaxSize().padding(horizontal = 20.dp), state = lazyListState, verticalArrangement = Arrangement.spacedBy(16.dp)) {
                                // This zero-height item makes spacedBy add a 16dp gap above the
                                // first record, which sets it apart from the header.
                                item { Spacer(modifier = Modifier.Companion.height(0.dp).fillMaxWidth()) }
                                // Items are keyed by position only, so the index passed to
                                // HistorySelected refers to the list as it was when this row was
                                // composed. The selection action sends the inverted isSelected
                                // flag.
                                items(makeHistoryList.size) { historyItem ->
                                    var history = viewStates.value.makeHistoryList[historyItem]; HistoryItem(imageRes = historyIconRes(history.qrtype), title = history.title, tag = historyTypeDisplayText(history.qrtype, history.title), time = history.time, count = history.num, selectMode = isSelectionMode, selected = history.isSelected, onCardClick = {
                                            /** 点击事件：选择模式切换选中，或跳转详情页 */
                                            if (isSelectionMode) {
                                                viewModel.dispatchAction(HistoryAction.HistorySelected(0, !history.isSelected, historyItem))
                                            } else {
                                                // The id is written to the entry being left, before
                                                // navigate pushes the details route. The details
                                                // screen must read it under this same key.
                                                navController.currentBackStackEntry?.savedStateHandle?.set("template_id", history.id)
                                                navController.navigate("history_details")
                                            } }, onChangeName = { onChangeName(history.id, history.title) }) } }
                    }
                } } }

/**
 * Maps qrtype to a list icon. Types 7 and 8 share one icon, and any other value falls back to the
 * icon used for 6.
 */
private fun historyIconRes(qrtype: Int): Int = when (qrtype) {
    1 -> R.mipmap.ic_history_text
    2 -> R.mipmap.ic_history_net
    3 -> R.mipmap.ic_history_card
    4 -> R.mipmap.ic_history_wifi
    5 -> R.mipmap.ic_history_h5
    6 -> R.mipmap.ic_history_wechat
    7 -> R.mipmap.ic_history_live
    8 -> R.mipmap.ic_history_live
    else -> R.mipmap.ic_history_wechat
}

/**
 * Builds the tag text beside each record. Types 7 and 8 put the record title in parentheses, and
 * unknown types get the generic label.
 */
private fun historyTypeDisplayText(qrtype: Int, title: String): String = when (qrtype) {
    1 -> "静态码-文本"
    2 -> "静态码-网址"
    3 -> "静态码-名片"
    4 -> "静态码-WIFI"
    5 -> "H5"
    6 -> "静态码-公众号"
    7, 8 -> "活码（${title}）"
    else -> "静态码"
}
