/*
 * Shows the user's collected templates as a refreshable, pageable grid, with an edit mode for
 * selecting and deleting entries. All list data lives in the TemplateViewModel state, and this
 * screen only sends intents to it. Results come back through the view model's one-off events,
 * which update the local UI flags. Those flags are the refresh and load indicators, whether more
 * pages exist, the selection count, select-all and the empty view. Deleting shows a loading dialog
 * that stays up until the delete-success event arrives.
 */
package com.ellano.qrcodeapp.ui.screens.template

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavController
import com.king.ultraswiperefresh.rememberUltraSwipeRefreshState
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.ui.components.BaseHeader
import com.ellano.qrcodeapp.ui.components.BaseOptionHeader
import com.ellano.qrcodeapp.ui.components.TemplateChildPage
import com.ellano.qrcodeapp.ui.widget.rememberLoadingDialogState
import com.ellano.qrcodeapp.ui.widget.showLoadingDialog
import com.ellano.qrcodeapp.ui.widget.showToast
import com.ellano.qrcodeapp.viewmodel.TemplateViewModel
import config.AppConfig
import app.barcode.event.CollectIntent
import app.action.TemplateIntent
import kotlinx.coroutines.flow.FlowCollector

/**
 * Reads viewState.value inside callbacks and the event collector rather than capturing the list,
 * so each callback sees the state current at the time it runs.
 */
@Composable
fun TemplateCollectPage(navController: NavController) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // hiltViewModel scopes the view model to the current navigation entry, so its list survives
    // recomposition and configuration changes while this screen is on the back stack.
    val viewModel: TemplateViewModel = hiltViewModel()
    val viewState = viewModel.state.collectAsState()

    val loadingState = rememberLoadingDialogState()
    val refreshState = rememberUltraSwipeRefreshState()
    val listState = rememberLazyStaggeredGridState()
    // True until a load-more result shows the grid already holds at least the server's total, and
    // reset to true on every pull-to-refresh.
    val hasMoreData = remember { mutableStateOf(true) }
    // Paging cursor sent with list requests; 0 means the first page, both on the first load and
    // after a refresh.
    val lastId = remember { mutableIntStateOf(0) }
    val isEditing = remember { mutableStateOf(false) }
    val isSelectAll = remember { mutableStateOf(false) }
    // Count of selected items as reported by the view model; it gates the delete button and its
    // label.
    val selectCount = remember { mutableStateOf(0) }
    // Chooses between the empty placeholder with a plain header and the grid with an edit option.
    val isEmptyData = remember {mutableStateOf(false)}

    // Keyed on Unit, so it starts once per time this composable enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {

        // A signed-out user gets the empty view without any request; the event collector below is
        // still set up.
        if (AppConfig.isLoggedIn()) {
            viewModel.dispatch(TemplateIntent.TemplateCollectList(lastId.intValue))
        }else{
            isEmptyData.value = true
        }

        // collect never returns, so all event handling lives in this effect. flowWithLifecycle
        // stops collecting when the lifecycle drops below STARTED and resumes when it comes back,
        // so events sent while the screen is in the background are not handled then.
        viewModel.events
            .flowWithLifecycle(lifecycleOwner.lifecycle)
            .collect(
                object : FlowCollector<CollectIntent> {
                    // Each branch only touches local UI state. The list itself is already updated
                    // in viewState by the time these events arrive.
                    override suspend fun emit(event: CollectIntent) {
                        when (event) {
                            is CollectIntent.CollectShowToast -> {
                                // 展示toast
                                showToast(context, event.message)
                            }

                            is CollectIntent.CollectAddSuccess,
                            is CollectIntent.CollectRemoveSuccess -> {
                            }

                            is CollectIntent.CollectRefresh -> { // 完成刷新
                                // Ends the pull-to-refresh indicator that onRefresh turned on.
                                refreshState.isRefreshing = false
                                // Same check as the delete branch: an empty reloaded list switches
                                // the header and body to the empty layout.
                                if (viewState.value.templateCollectList.isEmpty()) {
                                    isEmptyData.value = true
                                }else{
                                    isEmptyData.value = false
                                }
                            }

                            is CollectIntent.CollectLoadMore -> { // 完成加载更多
                                // Compares the grid's item count with the server total. For
                                // example, a total of 25 with 25 items laid out gives false, which
                                // stops onLoadMore from asking for more. With 20 of 25 it stays
                                // true.
                                hasMoreData.value =
                                    if (listState.layoutInfo.totalItemsCount >= viewState.value.templateCollectTotal) {
                                        false
                                    } else {
                                        true
                                    }
                                // Clears the footer loading flag that onLoadMore set.
                                refreshState.isLoading = false
                            }

                            is CollectIntent.CollectDeleteSuccess -> { // 删除成功
                                // Closes the dialog opened by the delete button.
                                loadingState.hide()
                                // Resets the count, which turns the delete button back to its gray
                                // "删除" state.
                                selectCount.value = 0
                                isEmptyData.value = viewState.value.templateCollectList.isEmpty()
                            }

                            is CollectIntent.CollectSelectedAll -> { // 全选状态
                                // Keeps the select-all icon in step with the view model, for
                                // example when selecting items one by one ends up selecting or
                                // clearing them all.
                                isSelectAll.value = event.isAll
                            }

                            is CollectIntent.CollectSelectCount -> { // 被选中的数量
                                selectCount.value = event.count
                            }

                        }
                    }
                }
            )
    }
    // The Box stacks the page column, the edit bar pinned to the bottom and the loading dialog,
    // with later children drawn on top.
    Box(
        modifier = Modifier
            .fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // With no data, the header has no edit option, so edit mode cannot be turned on from
            // an empty screen.
            if (isEmptyData.value) {
                BaseHeader(
                    title = "收藏",
                    onBackClick = { navController.popBackStack() }
                )
            }else{
                // The option label toggles between "编辑" and "完成", and each tap flips isEditing,
                // which shows or hides the bottom bar.
                BaseOptionHeader(
                    controller = navController,
                    title = "收藏",
                    option = if (isEditing.value) "完成" else "编辑",
                    onCancelCheck = { navController.popBackStack() },
                    onOptionCheck = { isEditing.value = !isEditing.value }
                )
            }

            if (isEmptyData.value) {
                // weight(1f) gives the placeholder the whole height left under the header, so the
                // centered column sits in the middle of that area.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    contentAlignment = Alignment.TopStart
                ){
                    Column (
                        modifier = Modifier
                            .fillMaxWidth()
                            .align(Alignment.Center),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ){
                        Image(
                            painter = painterResource(id = R.mipmap.ic_history_empty),
                            contentDescription = null,
                            modifier = Modifier
                                .size(120.dp)
                        )
                        Spacer(modifier = Modifier.height(16.dp))
                        Text(
                            text = "暂无数据~",
                            color = colorResource(id = R.color.gray_616161),
                            fontSize = 14.sp
                        )
                    }
                }
            } else {
                // toMutableList hands the child page a fresh copy of the current list on each
                // recomposition.
                TemplateChildPage(
                    navController = navController,
                    data = viewState.value.templateCollectList.toMutableList(),
                    refreshState = refreshState,
                    scrollState = listState,
                    refreshing = hasMoreData.value,
                    onRefresh = {
                        refreshState.isRefreshing = true
                        lastId.intValue = 0
                        hasMoreData.value = true
                        viewModel.dispatch(TemplateIntent.RefreshCollect)
                    },
                    onLoadMore = {
                        if (hasMoreData.value && viewState.value.templateCollectList.isNotEmpty()) {
                            // Turns on the footer indicator. It is cleared only by the
                            // CollectLoadMore event.
                            refreshState.isLoading = true
                            // Paging cursor is the tid of the last loaded item; load-more is
                            // skipped while the list is empty.
                            lastId.intValue = viewState.value.templateCollectList.last().tid
                            // LoadMoreCollect sends the cursor set just above, while refresh
                            // resets it to 0 and sends RefreshCollect.
                            viewModel.dispatch(
                                TemplateIntent.LoadMoreCollect(
                                    lastId.intValue
                                )
                            )
                        }
                    },
                    selectMode = isEditing.value,
                    onIndexChanged = { index ->
                        viewModel.dispatch(
                            TemplateIntent.TemplateUpdateCollectSelected(
                                !viewState.value.templateCollectList[index].isSelected,
                                index
                            )
                        )
                    }
                )
            }
        }

        // 编辑
        if (isEditing.value) {
            // An 88dp white bar over the bottom of the grid. It is composed only while editing.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(88.dp)
                    .align(Alignment.BottomStart)
                    .background(colorResource(id = R.color.white))
                    .padding(
                        horizontal = 20.dp
                    ),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Flips the local flag first and then sends the new value, so the icon updates at
                // once. The CollectSelectedAll event later sets it to whatever the view model
                // reports.
                Row(
                    modifier = Modifier
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            onClick = {
                                isSelectAll.value = !isSelectAll.value
                                viewModel.dispatch(
                                    TemplateIntent.TemplateCollectSelectAll(
                                        isSelectAll.value
                                    )
                                )
                            }
                        ),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // The icon reflects isSelectAll only; the number of selected items is shown on
                    // the delete button.
                    Image(
                        painter = if (isSelectAll.value) {
                            painterResource(id = R.mipmap.ic_collect_all_selected)
                        } else {
                            painterResource(id = R.mipmap.ic_collect_all_normal)
                        },
                        contentDescription = null
                    )
                    Spacer(
                        modifier = Modifier.width(16.dp)
                    )
                    Text(
                        text = "全选",
                        style = TextStyle(
                            color = colorResource(id = R.color.gray_757779),
                            fontSize = 14.sp
                        )
                    )
                }
                // weight(1f) lets the delete button take the row width left after the select-all
                // control. The padding comes before the background, so the 36dp start gap stays
                // unpainted.
                Box(
                    modifier = Modifier
                        .height(40.dp)
                        .weight(1f)
                        .padding(start = 36.dp)
                        .background(
                            if (selectCount.value > 0) Brush.horizontalGradient(
                                colors = listOf(
                                    colorResource(id = R.color.pink_FF2E97),
                                    colorResource(id = R.color.orange_FF6663)
                                )
                            ) else {
                                // The empty-selection state uses a gradient with two equal grays,
                                // which draws a flat fill. This keeps both branches of the
                                // background a Brush.
                                Brush.horizontalGradient(
                                    colors = listOf(
                                        colorResource(id = R.color.gray_f6f6f6),
                                        colorResource(id = R.color.gray_f6f6f6)
                                    )
                                )
                            },
                            shape = RoundedCornerShape(10.dp)
                        )
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            onClick = {
                                if (selectCount.value > 0) {
                                    // Shown before dispatching, and hidden only in the
                                    // CollectDeleteSuccess branch.
                                    loadingState.show()
                                    // Selection is read from each item's isSelected flag in the
                                    // current state, not from selectCount.
                                    val deleteList =
                                        viewState.value.templateCollectList.filter { it.isSelected }
                                    // Builds a comma-separated id string. For example, selected
                                    // items with ids 3 and 7 give "3,7". It uses id, while paging
                                    // uses tid.
                                    val idStr = deleteList.joinToString(",") { "${it.id}" }
                                    viewModel.dispatch(
                                        TemplateIntent.TemplateCollectDelete(
                                            idStr
                                        )
                                    )
                                }
                            }
                        ),
                    contentAlignment = Alignment.TopStart
                ) {
                    // With three items selected, the label reads "删除（3）个"; with none it reads
                    // "删除", and taps do nothing.
                    Text(
                        text = if (selectCount.value > 0) "删除（${selectCount.value}）个" else "删除",
                        modifier = Modifier.align(Alignment.Center),
                        style = TextStyle(
                            color = colorResource(id = R.color.black_48484A),
                            fontSize = 14.sp,
                            fontWeight = FontWeight.W500
                        )
                    )
                }
            }
        }
        // Composed last inside the Box so it draws above the list and the edit bar. Its visibility
        // is driven only by loadingState.
        showLoadingDialog(loadingState)
    }
}
