/*
 * Shows make history as a two-page pager (QR records, then bar code records) under a tab row, with
 * an edit mode for multi-select deletion and a rename dialog. List data comes from
 * HistoryViewModel.uiState. One-off events go to HistoryEventCollector, which writes the selected
 * count and the select-all flag kept here. Every change leaves as a HistoryAction dispatch:
 * select-all, delete by comma-joined ids, and a rename whose action is chosen by the tab the
 * rename began on. Edit mode turns off swiping between pages.
 */
package com.ellano.qrcodeapp.ui.screens.history

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.flowWithLifecycle
import androidx.navigation.NavController
import app.action.HistoryAction
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.ui.widget.ToastUtils
import com.ellano.qrcodeapp.viewmodel.HistoryViewModel
import kotlinx.coroutines.launch

/**
 * 制作历史：二维码与条形码两个标签页（QrCodeRecordView、BarCodeRecordView），编辑时多选删除，
 * 点记录上的笔修改名称。
 */
@Composable
fun HistoryPage(navController: NavController) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val viewModel: HistoryViewModel = hiltViewModel()
    val viewStates = viewModel.uiState.collectAsState()
    // The size of titles sets the page count. Index 0 is QR and 1 is bar code, and every page
    // check below relies on that mapping.
    val titles = listOf("二维码", "条形码")
    val pagerState = rememberPagerState { titles.size }
    val scope = rememberCoroutineScope()
    val isSelectionMode = remember { mutableStateOf(false) }
    // selectedCount and selectedAll are also written by HistoryEventCollector. The delete button's
    // look and action depend only on selectedCount.
    val selectedCount = remember { mutableIntStateOf(0) }
    val selectedAll = remember { mutableStateOf(false) }
    // (tab, record id) of the record being renamed, and the name in the input
    val renameTarget = remember { mutableStateOf<Pair<Int, Int>?>(null) }
    val renameText = remember { mutableStateOf("") }
    // The current page is captured when the pen is tapped, so the dialog keeps its tab even if the
    // page changes later. For example, record 7 on the bar code tab stores (1, 7).
    val onChangeName = { id: Int, name: String ->
        renameTarget.value = pagerState.currentPage to id
        renameText.value = name
    }

    // flowWithLifecycle collects only while the lifecycle is at least STARTED and resumes when it
    // returns. The Unit key starts this collection once.
    LaunchedEffect(Unit) {
        viewModel.events.flowWithLifecycle(lifecycleOwner.lifecycle)
            .collect(HistoryEventCollector(context, selectedCount, selectedAll))
    }

    Box(Modifier.fillMaxSize().background(colorResource(R.color.gray_f5f7f9))) {
        Column {
            Row(
                Modifier.fillMaxWidth().height(88.dp).background(colorResource(R.color.white)).padding(top = 40.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(R.mipmap.ic_arrow_black_back),
                    contentDescription = "返回",
                    modifier = Modifier.padding(start = 20.dp, end = 20.dp).clickable { navController.popBackStack() }
                )
                TabRow(
                    selectedTabIndex = pagerState.currentPage,
                    modifier = Modifier.weight(1f).background(colorResource(R.color.gray_999999), RoundedCornerShape(14.dp)),
                    containerColor = colorResource(R.color.gray_999999),
                    indicator = HistoryMakePageComposables.tabPositionsLambda,
                    divider = HistoryMakePageComposables.emptyContentLambda
                ) {
                    titles.forEachIndexed { index, title ->
                        Tab(
                            selected = pagerState.currentPage == index,
                            onClick = { scope.launch { HistoryPagerScrollAction(pagerState, index).scroll() } },
                            modifier = if (pagerState.currentPage == index)
                                Modifier.background(colorResource(R.color.white), RoundedCornerShape(14.dp)) else Modifier
                        ) {
                            with(HistoryTabContent(pagerState, index, title)) { HistoryTab() }
                        }
                    }
                }
                Text(
                    text = if (isSelectionMode.value) "完成" else "编辑",
                    modifier = Modifier.padding(start = 15.dp, end = 15.dp).clickable {
                        // This only flips the flag. Selections and selectedAll are not reset when
                        // edit mode ends.
                        isSelectionMode.value = !isSelectionMode.value
                    },
                    style = TextStyle(color = colorResource(R.color.pink_FF2E97), fontSize = 14.sp)
                )
            }
            HorizontalPager(state = pagerState, modifier = Modifier.weight(1f), userScrollEnabled = !isSelectionMode.value) { page ->
                if (page == 0) {
                    QrCodeRecordView(viewModel, navController, isSelectionMode.value, onChangeName)
                } else {
                    BarCodeRecordView(viewModel, navController, isSelectionMode.value, onChangeName)
                }
            }
        }
        // The bar is aligned to BottomStart in the outer Box, so it draws over the bottom of the
        // pager.
        if (isSelectionMode.value) {
            Row(
                Modifier.fillMaxWidth().height(88.dp).align(Alignment.BottomStart)
                    .background(colorResource(R.color.white)).padding(horizontal = 20.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(Modifier.clickable(remember { MutableInteractionSource() }, null) {
                    // The new flag is the inverse of the current one. The QR tab sends one
                    // HistorySelectAll for tab 0, while the bar code tab sends one BarCodeSelected
                    // per record index, e.g. three records send three actions.
                    val all = !selectedAll.value
                    selectedAll.value = all
                    if (pagerState.currentPage == 0) {
                        viewModel.dispatchAction(HistoryAction.HistorySelectAll(0, all))
                    } else {
                        viewStates.value.barCodeRecordList.indices.forEach {
                            viewModel.dispatchAction(HistoryAction.BarCodeSelected(all, it))
                        }
                    }
                }) {
                    Image(
                        painter = painterResource(if (selectedAll.value) R.mipmap.ic_collect_all_selected else R.mipmap.ic_collect_all_normal),
                        contentDescription = null
                    )
                    Spacer(Modifier.width(16.dp))
                    Text("全选", style = TextStyle(color = colorResource(R.color.gray_757779), fontSize = 14.sp))
                }
                // The count is read at composition, and the click lambda below uses that value. At
                // 0 the button is grey and does nothing.
                val count = selectedCount.intValue
                val colors = if (count > 0) listOf(colorResource(R.color.pink_FF2E97), colorResource(R.color.orange_FF6663))
                else listOf(colorResource(R.color.gray_f6f6f6), colorResource(R.color.gray_f6f6f6))
                Box(
                    Modifier.height(40.dp).weight(1f).padding(start = 36.dp)
                        .background(Brush.horizontalGradient(colors), RoundedCornerShape(10.dp))
                        .clickable(remember { MutableInteractionSource() }, null) {
                            if (count > 0) {
                                if (pagerState.currentPage == 0) {
                                    // The ids of selected records are joined with commas, e.g. ids
                                    // 4 and 9 give "4,9".
                                    val ids = viewStates.value.makeHistoryList.filter { it.isSelected }.joinToString(",") { it.id.toString() }
                                    viewModel.dispatchAction(HistoryAction.MakeHistoryDelete(ids))
                                } else {
                                    val ids = viewStates.value.barCodeRecordList.filter { it.isSelected }.joinToString(",") { it.id.toString() }
                                    viewModel.dispatchAction(HistoryAction.BarCodeDeleteRecord(ids))
                                }
                            }
                        }
                ) {
                    Text(
                        text = if (count > 0) "删除（${count}）个" else "删除",
                        modifier = Modifier.align(Alignment.Center),
                        style = TextStyle(color = colorResource(R.color.white), fontSize = 14.sp)
                    )
                }
            }
        }
        // The dialog shows while a target is set. Dismissing it or tapping cancel clears the
        // target.
        renameTarget.value?.let { (page, id) ->
            Dialog(onDismissRequest = { renameTarget.value = null }) {
                Column(Modifier.fillMaxWidth().background(colorResource(R.color.white), RoundedCornerShape(20.dp)).padding(20.dp)) {
                    Text("修改名称", style = TextStyle(color = colorResource(R.color.black_1d1d1f), fontSize = 16.sp))
                    BasicTextField(
                        value = renameText.value,
                        onValueChange = { renameText.value = it.take(50) },
                        singleLine = true,
                        modifier = Modifier.padding(vertical = 16.dp).fillMaxWidth()
                            .background(colorResource(R.color.gray_f6f6f6), RoundedCornerShape(6.dp)).padding(12.dp)
                    )
                    Row {
                        Text("取消", Modifier.weight(1f).clickable { renameTarget.value = null }.padding(10.dp),
                            style = TextStyle(color = colorResource(R.color.gray_757779), fontSize = 14.sp))
                        Text("确定", Modifier.weight(1f).clickable {
                            val content = renameText.value
                            // Only an empty string is refused; a name of spaces is sent as is.
                            if (content.isEmpty()) {
                                ToastUtils.showToast(context, "名称不能为空哦~")
                            } else {
                                // Clearing the target closes the dialog. The action is chosen by
                                // the stored tab, not the current page.
                                renameTarget.value = null
                                viewModel.dispatchAction(
                                    if (page == 0) HistoryAction.ChangeQrCodeTitle(content, id) else HistoryAction.ChangeBarCodeTitle(content, id)
                                )
                            }
                        }.padding(10.dp), style = TextStyle(color = colorResource(R.color.pink_FF2E97), fontSize = 14.sp))
                    }
                }
            }
        }
    }
}
