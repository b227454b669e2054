/*
 * Shows a paged scan history list with pull-to-refresh, load-more and an edit mode for deleting
 * several rows at once. The composable keeps local Compose state (edit mode, select-all flag,
 * selection count, paging cursor, more-data flag) and passes those holders to top-level helper
 * functions. The helpers read or write that state and send HistoryAction values to
 * HistoryViewModel. Results come back two ways: the list through uiState, which the body rereads
 * on each recomposition, and one-off events through viewModel.events, which go to
 * ScanHistoryCollector along with the same state holders. The first request is sent once on entry,
 * and later requests come from the refresh, load-more, select-all and delete gestures.
 */
package com.ellano.qrcodeapp.ui.screens.history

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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.flowWithLifecycle
import androidx.navigation.NavController
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.king.ultraswiperefresh.NestedScrollMode
import com.king.ultraswiperefresh.UltraSwipeRefresh
import com.king.ultraswiperefresh.UltraSwipeRefreshState
import com.king.ultraswiperefresh.indicator.lottie.LottieRefreshFooter
import com.king.ultraswiperefresh.indicator.lottie.LottieRefreshHeader
import com.king.ultraswiperefresh.rememberUltraSwipeRefreshState
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.ui.widget.dialog.LoadingDialog
import com.ellano.qrcodeapp.ui.widget.LoadingDialogState
import com.ellano.qrcodeapp.ui.widget.rememberLoadingDialogState
import com.ellano.qrcodeapp.viewmodel.HistoryViewModel
import app.action.HistoryAction
import app.state.HistoryState
import config.AppConfig

@Composable
fun HistoryScanPage(navController: NavController) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val viewModel: HistoryViewModel = hiltViewModel()
    val loadingState = rememberLoadingDialogState()
    // collectAsState turns uiState into Compose state, so every place that reads viewStates.value
    // recomposes when the view model emits a new HistoryState.
    val viewStates = viewModel.uiState.collectAsState()
    val scrollStateScan = rememberLazyListState()
    val isEditMode = remember { mutableStateOf(false) }
    val isSelectAll = remember { mutableStateOf(false) }
    val selectCount = remember { mutableIntStateOf(0) }
    val isScanEmptyData = remember { mutableStateOf(false) }
    val refreshState = rememberUltraSwipeRefreshState()
    // Starts true, so load-more is allowed and the footer shows the animation until something sets
    // it to false.
    val hasMoreData = remember { mutableStateOf(true) }
    // Paging cursor: it is 0 for the first load and after a refresh, and onItemSelected sets it to
    // the id of the last row shown.
    val lastId = remember { mutableIntStateOf(0) }

    // LaunchedEffect(Unit) runs once when the page enters composition. Because collect suspends,
    // the event collection below lasts as long as the page stays composed.
    LaunchedEffect(Unit) {
        // When this check fails, no request is sent and the loading dialog stays hidden, so the
        // list stays empty and shows the placeholder.
        if (AppConfig.isLogin()) {
            loadingState.show()
            // lastId is still 0 at this point, so the first page is requested with cursor 0.
            viewModel.dispatchAction(HistoryAction.ScanHistoryList(getLastId(lastId)))
        } else {
            setScanEmpty(isScanEmptyData, true)
        }

        // flowWithLifecycle stops collecting while the lifecycle is below STARTED and restarts
        // when it comes back. The collector is given the same state holders that the page reads.
        viewModel.events
            .flowWithLifecycle(lifecycleOwner.lifecycle)
            .collect(
                ScanHistoryCollector(
                    context, loadingState, refreshState, scrollStateScan, viewStates,
                    isScanEmptyData, hasMoreData, selectCount, isSelectAll
                )
            )
    }

    // An outer Box lets the edit-mode bar and the loading dialog draw over the list instead of
    // taking space from it.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(color = colorResource(R.color.gray_f5f7f9))
    ) {
        Column {
            // The header is 88dp tall with a 40dp row pinned to its bottom, so the controls sit in
            // the lowest 40dp.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(88.dp)
                    .background(color = colorResource(R.color.white))
            ) {
                Row(
                    modifier = Modifier
                        .height(40.dp)
                        .align(Alignment.BottomStart),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // With indication = null the click shows no ripple. The other clickable areas
                    // on this page use the same setup.
                    Box(
                        modifier = Modifier
                            .height(40.dp)
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null
                            ) { popBackStackAction(navController) }
                    ) {
                        Image(
                            painter = painterResource(R.mipmap.ic_arrow_black_back),
                            contentDescription = null,
                            modifier = Modifier
                                .align(Alignment.CenterEnd)
                                .padding(start = 20.dp)
                        )
                    }
                    // The equal-weight spacers on both sides split the free width, so the title
                    // sits centred between the back button and the edit button.
                    Spacer(Modifier.weight(1f))
                    Text(
                        text = "扫描记录",
                        modifier = Modifier,
                        style = TextStyle(
                            color = colorResource(R.color.black_1d1d1f),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold
                        )
                    )
                    Spacer(Modifier.weight(1f))
                    Box(
                        modifier = Modifier
                            .height(40.dp)
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null
                            ) { toggleEditMode(isEditMode) }
                    ) {
                        // The label switches between its two texts whenever toggleEditMode flips
                        // isEditMode.
                        Text(
                            text = if (isEditModeValue(isEditMode)) "完成" else "编辑",
                            modifier = Modifier
                                .padding(start = 5.dp, end = 15.dp)
                                .align(Alignment.Center),
                            style = TextStyle(
                                color = colorResource(R.color.pink_FF2E97),
                                fontSize = 14.sp
                            )
                        )
                    }
                }
            }
            // Pull-to-refresh and load-more are disabled while editing
            UltraSwipeRefresh(
                state = refreshState,
                onRefresh = { onRefreshAction(refreshState, viewModel, lastId) },
                onLoadMore = { onItemSelected(refreshState, viewModel, hasMoreData, viewStates, lastId) },
                modifier = Modifier.fillMaxSize(),
                headerScrollMode = NestedScrollMode.Translate,
                footerScrollMode = NestedScrollMode.Translate,
                refreshEnabled = !isEditModeValue(isEditMode),
                loadMoreEnabled = !isEditModeValue(isEditMode),
                headerIndicator = {
                    LottieRefreshHeader(it, spec = LottieCompositionSpec.RawRes(R.raw.refreshing))
                },
                footerIndicator = {
                    if (isHasMoreData(hasMoreData)) {
                        // This animated footer is shown only while hasMoreData is true.
                        LottieRefreshFooter(it, spec = LottieCompositionSpec.RawRes(R.raw.refreshing))
                    } else {
                        // Once hasMoreData is false, this fixed text replaces the animation.
                        Text(
                            text = "已加载全部数据",
                            modifier = Modifier.padding(vertical = 16.dp),
                            color = colorResource(R.color.gray_999999),
                            fontSize = 14.sp
                        )
                    }
                }
            ) {
                // Reading uiState here makes the list content recompose whenever a new
                // HistoryState arrives.
                val list = getViewState(viewStates).scanHistoryList
                Box(modifier = Modifier.fillMaxSize()) {
                    // The empty placeholder covers both a list with no rows and the case where no
                    // request was ever sent.
                    if (list.isEmpty()) {
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .align(Alignment.Center),
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            Image(
                                painter = painterResource(R.mipmap.ic_history_empty),
                                contentDescription = null,
                                modifier = Modifier.size(120.dp)
                            )
                            Spacer(Modifier.height(16.dp))
                            Text(
                                text = "暂无数据~",
                                color = colorResource(R.color.gray_616161),
                                fontSize = 14.sp,
                            )
                        }
                    } else {
                        // scrollStateScan is also handed to the event collector, so the list
                        // position is shared with it.
                        LazyColumn(
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(horizontal = 20.dp),
                            state = scrollStateScan,
                            verticalArrangement = Arrangement.spacedBy(16.dp)
                        ) {
                            // The 4dp leading spacer plus the 16dp spacedBy gap places the first
                            // real row 20dp below the top of the list.
                            item { Spacer(Modifier.height(4.dp)) }
                            // Rows are addressed by index. ScanHistoryItemContent gets the view
                            // model, navigation, state and edit flag, and ScanItem draws the row
                            // inside this LazyItemScope.
                            items(list.size) { index ->
                                ScanHistoryItemContent(viewModel, navController, viewStates, isEditMode)
                                    .ScanItem(this, index)
                            }
                        }
                    }
                }
            }
        }
        // Bottom action bar shown in edit mode
        if (isEditModeValue(isEditMode)) {
            // This bar is drawn after the Column inside the Box, so it covers the bottom 88dp of
            // the list instead of shrinking it.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(88.dp)
                    .align(Alignment.BottomStart)
                    .background(color = colorResource(R.color.white))
                    .padding(horizontal = 20.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // The whole row (icon and label) is one tap target that flips the select-all flag.
                Row(
                    modifier = Modifier.clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) { onSelectAllToggle(viewModel, isSelectAll) }
                ) {
                    Image(
                        painter = painterResource(
                            if (isSelectAll.value) R.mipmap.ic_collect_all_selected
                            else R.mipmap.ic_collect_all_normal
                        ),
                        contentDescription = null
                    )
                    Spacer(Modifier.width(16.dp))
                    Text(
                        text = "全选",
                        style = TextStyle(
                            color = colorResource(R.color.gray_757779),
                            fontSize = 14.sp
                        )
                    )
                }
                // With one or more rows selected the delete button gets a pink-to-orange gradient.
                // With none selected it gets a flat gray, which looks disabled even though it
                // stays clickable.
                val brush = if (getSelectCount(selectCount) > 0) {
                    Brush.horizontalGradient(
                        listOf(colorResource(R.color.pink_FF2E97), colorResource(R.color.orange_FF6663))
                    )
                } else {
                    Brush.horizontalGradient(
                        listOf(colorResource(R.color.gray_f6f6f6), colorResource(R.color.gray_f6f6f6))
                    )
                }
                // weight(1f) makes the button fill the width left after the select-all row.
                // Because padding comes before background and clickable, the 36dp gap is neither
                // painted nor clickable.
                Box(
                    modifier = Modifier
                        .height(40.dp)
                        .weight(1f)
                        .padding(start = 36.dp)
                        .background(brush = brush, shape = RoundedCornerShape(10.dp))
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) { onDeleteSelected(loadingState, viewModel, selectCount, viewStates) }
                ) {
                    // The label includes the selection count; for example, with 3 selected it
                    // reads 删除（3）个.
                    Text(
                        text = if (getSelectCount(selectCount) > 0) "删除（${getSelectCount(selectCount)}）个" else "删除",
                        modifier = Modifier.align(Alignment.Center),
                        style = TextStyle(
                            color = colorResource(R.color.white),
                            fontSize = 14.sp,
                            fontWeight = FontWeight.W500
                        )
                    )
                }
            }
        }
        // The dialog is the last child of the Box, so it draws above everything else.
        LoadingDialog(visible = loadingState.visible)
    }
}

/**
 * These are thin accessors over the state holders. Calling a getter during composition still
 * counts as a state read, so the caller recomposes when the matching setter writes.
 */
fun getViewState(state: State<HistoryState>): HistoryState = state.value
fun setScanEmpty(state: MutableState<Boolean>, value: Boolean) { state.value = value }
fun isHasMoreData(state: MutableState<Boolean>): Boolean = state.value
fun setHasMoreData(state: MutableState<Boolean>, value: Boolean) { state.value = value }
fun getLastId(state: MutableIntState): Int = state.intValue
fun setIntState(state: MutableIntState, value: Int) { state.intValue = value }
fun isEditModeValue(state: MutableState<Boolean>): Boolean = state.value
fun setEditMode(state: MutableState<Boolean>, value: Boolean) { state.value = value }
fun setSelectAllFlag(state: MutableState<Boolean>, value: Boolean) { state.value = value }
fun getSelectCount(state: MutableIntState): Int = state.intValue
fun setSelectCount(state: MutableIntState, value: Int) { state.intValue = value }

/**
 * Removes only the top destination, returning to whatever screen opened this page.
 */
fun popBackStackAction(controller: NavController) {
    controller.popBackStack()
}

/**
 * Flipping the flag causes a recomposition that swaps the header label, shows or hides the bottom
 * bar, and turns refresh and load-more off or on.
 */
fun toggleEditMode(state: MutableState<Boolean>) { setEditMode(state, !isEditModeValue(state)) }

fun onRefreshAction(
    refreshState: UltraSwipeRefreshState,
    viewModel: HistoryViewModel,
    lastId: MutableIntState
) {
    // The indicator is turned on here, before the request is sent.
    refreshState.isRefreshing = true
    // The cursor is reset so it matches a list that starts again from the first page. The refresh
    // action itself carries no cursor.
    setIntState(lastId, 0)
    viewModel.dispatchAction(HistoryAction.ScanHistoryRefresh)
}

// Loads the next page, starting after the id of the last item shown
fun onItemSelected(
    refreshState: UltraSwipeRefreshState,
    viewModel: HistoryViewModel,
    hasMoreData: MutableState<Boolean>,
    viewState: State<HistoryState>,
    lastId: MutableIntState
) {
    // Nothing happens when hasMoreData is false or the list is empty. In that case isLoading is
    // not set and no request is sent.
    if (isHasMoreData(hasMoreData) && getViewState(viewState).scanHistoryList.isNotEmpty()) {
        refreshState.isLoading = true
        // Reads the id of the last row shown. That id becomes the cursor for the next page and is
        // also kept in lastId.
        setIntState(lastId, getViewState(viewState).scanHistoryList[getViewState(viewState).scanHistoryList.lastIndex].id)
        // For example, with rows whose ids are 42, 37 and 30, lastId becomes 30 and
        // ScanHistoryLoadMore(30) is dispatched.
        viewModel.dispatchAction(HistoryAction.ScanHistoryLoadMore(getLastId(lastId)))
    }
}

/**
 * The flag is flipped before dispatch, so the action carries the new value: false becomes true and
 * true is sent. The leading 1 is passed as it stands.
 */
fun onSelectAllToggle(viewModel: HistoryViewModel, isSelectAll: MutableState<Boolean>) {
    setSelectAllFlag(isSelectAll, !isSelectAll.value)
    // Reading isSelectAll.value again here picks up the flipped value written on the line above.
    viewModel.dispatchAction(HistoryAction.HistorySelectAll(1, isSelectAll.value))
}

fun onDeleteSelected(
    loadingState: LoadingDialogState,
    viewModel: HistoryViewModel,
    selectCount: MutableIntState,
    viewState: State<HistoryState>
) {
    // The guard checks the selectCount holder, not the list, so the count must be kept in step
    // with the rows' isSelected flags.
    if (selectCount.intValue > 0) {
        loadingState.show()
        // Ids are joined in list order with no spaces; for example, selected rows with ids 5 and 9
        // give "5,9".
        val ids = viewState.value.scanHistoryList
            .filter { it.isSelected }
            .map { it.id }
            .joinToString(separator = ",")
        // The loading dialog is already showing when the delete action is sent.
        viewModel.dispatchAction(HistoryAction.ScanHistoryDelete(ids))
    }
}
