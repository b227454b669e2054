/*
 * Turns each BarCodeEvent from a flow into a UI side effect for one of three screens, chosen by
 * the secondary constructor that built the collector. Each constructor fills only the fields its
 * screen needs and leaves the rest null or zero. Branches that touch selection state, navigation
 * or the bitmap view model do nothing when their field is null. Selection events write into
 * Compose state owned by the caller, edit events store data on the current back stack entry before
 * navigating, and removal results show a toast and pop on success.
 */
package com.ellano.qrcodeapp.ui.screens.history

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavController
import app.barcode.event.BarCodeEvent
import app.state.HistoryState
import com.ellano.qrcodeapp.ui.widget.ToastUtils
import com.ellano.qrcodeapp.ui.widget.showToast
import com.ellano.qrcodeapp.utils.JsonUtils
import com.ellano.qrcodeapp.viewmodel.BitmapViewModel
import kotlinx.coroutines.flow.FlowCollector

/**
 * 收集历史页面的 UI 事件，更新选中数量和全选状态，并提示修改结果；
 * 详情页用它转到自定义活码页、删除后返回并提示有效期修改结果；
 * 条形码记录详情页用它生成条码图
 */
class HistoryEventCollector private constructor(
    private val context: Context,
    private val selectedCount: MutableIntState?,
    private val selectedAll: MutableState<Boolean>?,
    private val navController: NavController?,
    private val state: State<HistoryState>?,
    private val bitmapViewModel: BitmapViewModel? = null,
    private val barcodeWidth: Int = 0,
    private val barcodeHeight: Int = 0,
) : FlowCollector<BarCodeEvent> {

    /** 历史页面：选中数量与全选状态 */
    constructor(context: Context, selectedCount: MutableIntState, selectedAll: MutableState<Boolean>) :
        this(context, selectedCount, selectedAll, null, null)

    /** 制作记录详情页 */
    constructor(navController: NavController, context: Context, state: State<HistoryState>) :
        this(context, null, null, navController, state)

    /** 条形码记录详情页 */
    constructor(
        context: Context,
        bitmapViewModel: BitmapViewModel,
        barcodeWidth: Int,
        barcodeHeight: Int,
        navController: NavController
    ) : this(context, null, null, navController, null, bitmapViewModel, barcodeWidth, barcodeHeight)

    /**
     * Delegates each emitted event to handleEvent, so events are handled one by one in flow order
     * on the collecting coroutine.
     */
    override suspend fun emit(value: BarCodeEvent) {
        handleEvent(value)
    }

    /**
     * For example, SelectCount(3) on the history-page collector sets selectedCount to 3, while the
     * same event on a detail-page collector is ignored because selectedCount is null.
     */
    private suspend fun handleEvent(value: BarCodeEvent) {
        when (value) {
            is BarCodeEvent.SelectCount -> selectedCount?.let { setSelectedCount(it, value.count) }
            is BarCodeEvent.SelectedAll -> selectedAll?.let { setSelectedAll(it, value.isAll) }
            is BarCodeEvent.DeleteSuccess -> {
                // A successful delete resets the selection, with the count back to 0 and
                // select-all off, so the state no longer counts removed items.
                selectedCount?.let { setSelectedCount(it, 0) }
                selectedAll?.let { setSelectedAll(it, false) }
            }

            is BarCodeEvent.QrcodeChangeTitleSuccess ->
                showToast(context, "修改成功！")

            is BarCodeEvent.BarcodeChangeTitleSuccess ->
                showToast(context, "修改成功！")

            is BarCodeEvent.BarCodeRecordDetails ->
                bitmapViewModel?.generateBarCodeWithRecord(context, barcodeWidth, barcodeHeight, value.data)

            is BarCodeEvent.EditHistory -> {
                // Both navController and state are required; the barcode collector has no state,
                // so for it the branch returns before anything is written.
                val navController = navController ?: return
                val state = state ?: return
                // Hand the history and live code data over to the custom live code screen
                navController.currentBackStackEntry?.savedStateHandle?.set(
                    "json_history",
                    JsonUtils.toJson2(value.list)
                )
                // The id and title are read from state.value when the event arrives, so they
                // reflect the latest HistoryState snapshot.
                navController.currentBackStackEntry?.savedStateHandle?.set(
                    "live_code_id", state.value.makeHistoryDetails.lid
                )
                navController.currentBackStackEntry?.savedStateHandle?.set(
                    "live_code_title", state.value.makeHistoryDetails.title
                )
                // Navigation comes after all three writes, so the values sit on this screen's
                // entry, which becomes the previous entry once the new route is pushed.
                navController.navigate("live_code_custom")
            }

            is BarCodeEvent.RemoveSuccess -> {
                // The failure toast also depends on navController, so without one the event is
                // dropped entirely.
                val navController = navController ?: return
                if (value.isSuccess) {
                    ToastUtils.showToast(context, "删除成功")
                    // On success the user leaves the detail page of the record that was just
                    // removed.
                    navController.popBackStack()
                } else {
                    ToastUtils.showToast(context, "删除失败，请稍后重试")
                }
            }

            is BarCodeEvent.UpdateLiveCodeExpirySuccess ->
                ToastUtils.showToast(context, "有效期修改成功！")

            is BarCodeEvent.ShowToast -> if (navController != null) ToastUtils.showToast(context, value.message)

            else -> {}
        }
    }

}

/**
 * Writes through intValue on MutableIntState, which avoids boxing the Int; file-private helper.
 */
private fun setSelectedCount(state: MutableIntState, count: Int) {
    state.intValue = count
}

/**
 * Sets the select-all flag; Compose readers of this state recompose when it changes.
 */
private fun setSelectedAll(state: MutableState<Boolean>, isAll: Boolean) {
    state.value = isAll
}
