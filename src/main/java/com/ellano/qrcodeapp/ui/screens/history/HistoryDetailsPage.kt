/*
 * Shows the details of one history record whose id comes from the previous back-stack entry, and
 * lets the user act on that record. On first composition it sends MakeHistoryDetails for that id,
 * then collects the view model's events while the lifecycle is at least STARTED. It draws a
 * header, then a lazy column of four items, and overlays up to four dialogs. Each dialog is driven
 * by a Boolean MutableState that is created here and passed down to the HistoryDetailsComposables
 * delegates. The confirm handlers at the end close their dialog and send an action built from the
 * record held in the latest HistoryState.
 */
package com.ellano.qrcodeapp.ui.screens.history

import app.action.HistoryAction
import android.content.Context
import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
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
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.flowWithLifecycle
import androidx.navigation.NavController
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.ui.components.BaseTransparentHeader
import com.ellano.qrcodeapp.ui.widget.ToastUtils
import com.ellano.qrcodeapp.ui.widget.dialog.CommonDialog
import com.ellano.qrcodeapp.ui.widget.dialog.CustomInputDialog
import com.ellano.qrcodeapp.ui.widget.dialog.DateTimePickerDialog
import com.ellano.qrcodeapp.ui.widget.dialog.SaveSuccessDialog
import com.ellano.qrcodeapp.ui.widget.rememberLoadingDialogState
import com.ellano.qrcodeapp.viewmodel.HistoryViewModel
import config.AppConfig
import app.model.HistoryDetailsOptionBean
import app.state.HistoryState

@Composable
fun HistoryDetailsPage(navController: NavController) {
    val context = LocalContext.current
    val density = LocalDensity.current
    val configuration = LocalConfiguration.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val viewModel: HistoryViewModel = hiltViewModel()
    rememberLoadingDialogState()

    // The State wrapper is passed down rather than its value. Item content and click handlers
    // therefore read the current HistoryState when they run, not the value from when the lambda
    // was created.
    val viewStates = viewModel.uiState.collectAsState()
    // headerHeight and bottomBgHeight are remembered here so they survive recomposition. In this
    // file they are only handed to HistoryDetailsItemContent.
    val headerHeight = remember { mutableIntStateOf(0) }
    val bottomBgHeight = remember { mutableStateOf(0.dp) }
    // The four dialog flags all start false. Dismiss and confirm paths in this file only ever set
    // them back to false.
    val isShowHintDialog = remember { mutableStateOf(false) }
    val isShowResultDialog = remember { mutableStateOf(false) }
    val isShowRenameDialog = remember { mutableStateOf(false) }
    val isShowTemplateDialog = remember { mutableStateOf(false) }
    // This is the rename dialog's initialText. It starts empty, and nothing in this file writes to
    // it.
    val etRename = remember { mutableStateOf("") }

    // Each bean holds a label, an icon and an action key. Both lists are passed on, and
    // HistoryDetailsItemContent picks which one to show. Neither list is remembered, so both are
    // rebuilt on every recomposition.
    val simpleOptions = listOf(
        HistoryDetailsOptionBean("预览", R.mipmap.ic_make_history_preview, "review"),
        HistoryDetailsOptionBean("删除", R.mipmap.ic_make_history_remove, "remove")
    )

    val fullOptions = listOf(
        HistoryDetailsOptionBean("预览", R.mipmap.ic_make_history_preview, "review"),
        HistoryDetailsOptionBean("编辑", R.mipmap.ic_make_history_edit, "edit"),
        HistoryDetailsOptionBean("统计", R.mipmap.ic_make_history_statistics, "statistics"),
        HistoryDetailsOptionBean("删除", R.mipmap.ic_make_history_remove, "remove")
    )

    // The caller must put "template_id" into the previous entry's savedStateHandle before
    // navigating here. If there is no previous entry or the key is missing, the id falls back to
    // 0.
    val historyId =
        navController.previousBackStackEntry?.savedStateHandle?.get<Int>("template_id") ?: 0

    // The Unit key runs this effect once while the page stays in composition. The load action is
    // sent before collection starts, because collect suspends here for as long as the effect
    // lives.
    LaunchedEffect(Unit) {
        viewModel.dispatchAction(HistoryAction.MakeHistoryDetails(historyId))
        // flowWithLifecycle stops collection when the lifecycle drops below STARTED and restarts
        // it when the page returns.
        viewModel.events.flowWithLifecycle(lifecycleOwner.lifecycle)
            .collect(HistoryEventCollector(navController, context, viewStates))
    }

    // The Box stacks the column and the dialogs in the same space, so any visible dialog draws
    // over the list.
    Box(
        Modifier
            .fillMaxSize()
            .background(colorResource(R.color.blue_D2E0FB)),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // Back pops this entry off the back stack and does not send any action to the view
            // model.
            BaseTransparentHeader(Modifier, title = "制作结果", onBackClick = { goBack(navController) })

            LazyColumn(Modifier) {
                buildContent(
                    viewStates, navController, context, isShowHintDialog, density, configuration,
                    headerHeight, fullOptions, simpleOptions, viewModel, isShowResultDialog,
                    bottomBgHeight, isShowTemplateDialog, isShowRenameDialog, this
                )
            }

        }

        // Dismissing this dialog only clears its flag; no action is sent.
        if (isSheetShown(isShowHintDialog)) {
            SaveSuccessDialog { hideSheet(isShowHintDialog) }
        }

        if (isDeleteDialogShown(isShowResultDialog)) {
            // Confirming sends RemoveSingleHistory for the record currently in state. Dismissing
            // only hides the dialog.
            CommonDialog(
                title = "提示",
                message = "是否删除当前记录？",
                onDismissRequest = { dismissDeleteDialog(isShowResultDialog) },
                onConfirmRequest = { onDeleteConfirm(viewModel, isShowResultDialog, viewStates) }
            )
        }

        // Unlike the other dialogs, this one stays in composition and is toggled through its
        // visible parameter rather than an if block.
        CustomInputDialog(
            visible = isRenameDialogShown(isShowRenameDialog),
            label = "修改名称",
            initialText = getNameText(etRename),
            onDismiss = { dismissRenameDialog(isShowRenameDialog) },
            onChecked = { content ->
                onRenameConfirm(context, viewModel, isShowRenameDialog, viewStates, content)
            }
        )

        if (isTemplateDialogShown(isShowTemplateDialog)) {
            // The picker is limited to years 2001 through 2100. A pick goes to onTemplateConfirm,
            // and a dismiss only clears the flag.
            DateTimePickerDialog(
                startYear = 2001, endYear = 2100,
                onDateTimeSelected = { year, month, day, hour, minute, second ->
                    onTemplateConfirm(
                        context, viewModel, isShowTemplateDialog, viewStates,
                        year, month, day, hour, minute, second
                    )
                },
                onDismissRequest = { dismissTemplateDialog(isShowTemplateDialog) }
            )
        }
    }
}

private fun getNameText(mutableText: MutableState<String>): String {
    return mutableText.value
}

private fun dismissDeleteDialog(isShowResultDialog: MutableState<Boolean>) {
    setDeleteDialogShown(isShowResultDialog, false)
}

private fun setDeleteDialogShown(shown: MutableState<Boolean>, state: Boolean) {
    shown.value = state
}

private fun setTemplateDialogShown(shown: MutableState<Boolean>, state: Boolean) {
    shown.value = state
}

/**
 * This wraps the QR drawing content. The caller runs DrawQrItem on it inside a lazy item scope.
 */
@Composable
private fun qrCodeItem(viewModel: State<HistoryState>): QrCodeItemContent {
    return HistoryDetailsComposables.drawQrcodeContent(viewModel)
}

private fun setRenameDialogShown(shown: MutableState<Boolean>, state: Boolean) {
    shown.value = state
}

private fun dismissTemplateDialog(isShowTemplateDialog: MutableState<Boolean>) {
    setTemplateDialogShown(isShowTemplateDialog, false)
}

/**
 * This builds the action-button content, which buildContent invokes with the item scope. It is the
 * only delegate here that receives the save-success flag.
 */
@Composable
private fun actionButtons(
    navController: NavController,
    viewModel: State<HistoryState>,
    context: Context,
    isShowHintDialog: MutableState<Boolean>
): HistoryDetailsActionsContent {
    return HistoryDetailsComposables.buildActionButtons(
        navController, viewModel,
        context,
        isShowHintDialog
    )
}

private fun getDpValue(value: MutableState<Dp>) = value.value

private fun setDpValue(value: MutableState<Dp>, size: Float) {
    value.value = size.dp
}

private fun isSheetShown(isShowHintDialog: MutableState<Boolean>) = isShowHintDialog.value

private fun setSheetShown(isShowHintDialog: MutableState<Boolean>, state: Boolean) {
    isShowHintDialog.value = state
}

/**
 * This forwards the layout values, both option lists, both view-model handles and the delete,
 * rename and expiry flags to the shared details composable. The returned content is invoked inside
 * a lazy item.
 */
@Composable
private fun HistoryDetailsItemContent(
    density: Density,
    configuration: Configuration,
    headerHeight: MutableIntState,
    fullOptions: List<HistoryDetailsOptionBean>,
    simpleOptions: List<HistoryDetailsOptionBean>,
    viewModel: State<HistoryState>,
    navController: NavController,
    historyViewModel: HistoryViewModel,
    context: Context,
    isShowResultDialog: MutableState<Boolean>,
    bottomBgHeight: MutableState<Dp>,
    isShowTemplateDialog: MutableState<Boolean>,
    isShowRenameDialog: MutableState<Boolean>
): HistoryDetailsItem {
    return HistoryDetailsComposables.HistoryDetailsItemContent(
        density, configuration, headerHeight,
        fullOptions, simpleOptions, viewModel, navController, historyViewModel,
        context, isShowResultDialog, bottomBgHeight,
        isShowTemplateDialog, isShowRenameDialog
    )
}


private fun isDeleteDialogShown(isShowResultDialog: MutableState<Boolean>) =
    isShowResultDialog.value

private fun isRenameDialogShown(isShowRenameDialog: MutableState<Boolean>) =
    isShowRenameDialog.value

private fun isTemplateDialogShown(isShowTemplateDialog: MutableState<Boolean>) =
    isShowTemplateDialog.value

private fun dismissRenameDialog(isShowRenameDialog: MutableState<Boolean>) {
    setRenameDialogShown(isShowRenameDialog, false)
}

private fun getIntValue(height: MutableIntState): Int {
    return height.intValue
}

private fun setIntValue(height: MutableIntState, size: Int) {
    height.intValue = size
}

private fun setNameText(etRename: MutableState<String>, s: String) {
    etRename.value = s
}

private fun goBack(navController: NavController) {
    navController.popBackStack()
}

/**
 * Adds four items in a fixed order: QR code, action buttons, spacer, then details. This function
 * is not composable itself; only the item lambdas are, and each receives the column's item scope
 * through this.
 */
private fun buildContent(
    viewState: State<HistoryState>,
    navController: NavController,
    context: Context,
    isShowHintDialog: MutableState<Boolean>,
    density: Density,
    configuration: Configuration,
    headerHeight: MutableIntState,
    fullOptions: List<HistoryDetailsOptionBean>,
    simpleOptions: List<HistoryDetailsOptionBean>,
    viewModel: HistoryViewModel,
    isShowResultDialog: MutableState<Boolean>,
    bottomBgHeight: MutableState<Dp>,
    isShowTemplateDialog: MutableState<Boolean>,
    isShowRenameDialog: MutableState<Boolean>,
    lazyListScope: LazyListScope
) {
    lazyListScope.item { qrCodeItem(viewState).DrawQrItem(this) }
    lazyListScope.item {
        actionButtons(
            navController,
            viewState,
            context,
            isShowHintDialog
        ).invoke(this)
    }
    lazyListScope.item { HistoryDetailsComposables.detailsSpacerLambda(this) }
    lazyListScope.item {
        HistoryDetailsItemContent(
            density, configuration, headerHeight, fullOptions, simpleOptions, viewState,
            navController, viewModel, context, isShowResultDialog,
            bottomBgHeight, isShowTemplateDialog, isShowRenameDialog
        ).invoke(this)
    }
}

private fun hideSheet(isShowHintDialog: MutableState<Boolean>) {
    setSheetShown(isShowHintDialog, false)
}

/**
 * The dialog is hidden before the action is sent. The id is read from state at click time, so it
 * is whatever record the last MakeHistoryDetails loaded.
 */
private fun onDeleteConfirm(
    viewModel: HistoryViewModel,
    isShowResultDialog: MutableState<Boolean>,
    viewState: State<HistoryState>
) {
    setDeleteDialogShown(isShowResultDialog, false)
    viewModel.dispatchAction(HistoryAction.RemoveSingleHistory(getViewState(viewState).makeHistoryDetails.id))
}

private fun onRenameConfirm(
    context: Context,
    viewModel: HistoryViewModel,
    isShowRenameDialog: MutableState<Boolean>,
    viewState: State<HistoryState>,
    content: String
) {
    // Only a truly empty string is rejected, so whitespace such as "  " passes through. On
    // rejection the dialog stays open so the user can retry.
    if (content.isEmpty()) {
        ToastUtils.showToast(context, "名称不能为空哦~")
    } else {
        // A valid name closes the dialog and sends the new title with the details id.
        setRenameDialogShown(isShowRenameDialog, false)
        viewModel.dispatchAction(
            HistoryAction.ChangeQrcodeDetailsTitle(
                getViewState(viewState).makeHistoryDetails.id,
                content
            )
        )
    }
}

private fun onTemplateConfirm(
    context: Context,
    viewModel: HistoryViewModel,
    isShowTemplateDialog: MutableState<Boolean>,
    viewState: State<HistoryState>,
    year: Int,
    month: Int,
    day: Int,
    hour: Int,
    minute: Int,
    second: Int
) {
    // The dialog closes in both branches, so a non-member sees the toast with the picker already
    // gone.
    setTemplateDialogShown(isShowTemplateDialog, false)
    // Membership is checked when the user confirms, not when the picker opens.
    if (!AppConfig.isMember()) {
        ToastUtils.showToast(context, "成为会员才能修改活码有效期哦~")
    } else {
        // padStart only pads and never truncates, so 3 becomes "03" while 12 stays "12". The year
        // is used as given, without padding.
        val monthStr = month.toString().padStart(2, '0')
        val dayStr = day.toString().padStart(2, '0')
        val hourStr = hour.toString().padStart(2, '0')
        val minuteStr = minute.toString().padStart(2, '0')
        val secondStr = second.toString().padStart(2, '0')
        // This builds a year-month-day hour:minute:second string. It is sent with lid rather than
        // the id used by the delete and rename handlers.
        val formatted = "$year-$monthStr-$dayStr $hourStr:$minuteStr:$secondStr"
        viewModel.dispatchAction(
            HistoryAction.UpdateLiveCodeExpiry(
                getViewState(viewState).makeHistoryDetails.lid,
                formatted
            )
        )
    }
}
