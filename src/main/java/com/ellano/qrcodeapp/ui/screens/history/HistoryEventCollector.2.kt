package com.ellano.qrcodeapp.ui.screens.history

import android.content.Context
import androidx.compose.runtime.State
import androidx.navigation.NavController
import com.ellano.qrcodeapp.ui.widget.ToastUtils
import com.ellano.qrcodeapp.utils.JsonUtils
import app.barcode.event.BarCodeEvent
import kotlinx.coroutines.flow.FlowCollector
import app.state.HistoryState

class HistoryEventCollector(
    private val navController: NavController,
    private val context: Context,
    private val state: State<HistoryState>,
) : FlowCollector<BarCodeEvent> {

    override suspend fun emit(value: BarCodeEvent) {
        when (value) {
            is BarCodeEvent.EditHistory -> {
                // Hand the history and live code data over to the custom live code screen
                navController.currentBackStackEntry?.savedStateHandle?.set(
                    "json_history",
                    JsonUtils.toJson2(value.list)
                )
                navController.currentBackStackEntry?.savedStateHandle?.set(
                    "live_code_id", state.getViewStateFromState().makeHistoryDetails.lid
                )
                navController.currentBackStackEntry?.savedStateHandle?.set(
                    "live_code_title", state.getViewStateFromState().makeHistoryDetails.title
                )
                navController.navigate("live_code_custom")
            }

            is BarCodeEvent.RemoveSuccess -> {
                if (value.isSuccess) {
                    ToastUtils.showToast(context, "")
                    navController.popBackStack()
                } else {
                    ToastUtils.showToast(context, "")
                }
            }

            is BarCodeEvent.QrcodeChangeTitleSuccess ->
                ToastUtils.showToast(context, "")

            is BarCodeEvent.UpdateLiveCodeExpirySuccess ->
                ToastUtils.showToast(context, "有效期修改成功！")

            else -> {}
        }
    }

}
