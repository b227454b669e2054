package com.ellano.qrcodeapp.ui.screens.history

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.barcode.event.BarCodeEvent
import com.ellano.qrcodeapp.ui.widget.showToast
import kotlinx.coroutines.flow.FlowCollector

/**
 * 收集历史页面的 UI 事件，更新选中数量和全选状态，并提示修改结果
 */
class HistoryEventCollector(
    private val context: Context,
    private val selectedCount: MutableIntState,
    private val selectedAll: MutableState<Boolean>
) : FlowCollector<BarCodeEvent> {

    /**
     * Each event is handled to completion before emit returns, so the next event in the flow waits
     * until the state writes and any toast are done.
     */
    override suspend fun emit(value: BarCodeEvent) {
        handleEvent(value)
    }

    private suspend fun handleEvent(value: BarCodeEvent) {
        // Events of other kinds are ignored, so this collector can share a flow with other
        // collectors.
        when (value) {
            is BarCodeEvent.SelectCount -> setSelectedCount(selectedCount, value.count)
            is BarCodeEvent.SelectedAll -> setSelectedAll(selectedAll, value.isAll)
            is BarCodeEvent.DeleteSuccess -> {
                // After a delete nothing stays selected, so both the count and the select-all flag
                // are reset together, keeping them consistent.
                setSelectedCount(selectedCount, 0)
                setSelectedAll(selectedAll, false)
            }

            is BarCodeEvent.QrcodeChangeTitleSuccess ->
                showToast(context, "修改成功！")

            is BarCodeEvent.BarcodeChangeTitleSuccess ->
                showToast(context, "修改成功！")

            else -> {}
        }
    }

}
