/*
 * Reacts to each WeChat pay result event from a flow: it closes the loading dialog, shows the
 * event's message, and on success asks PayViewModel to query the order status for the template id
 * held in templateIdState.
 */
package com.ellano.qrcodeapp.ui.screens.template

import android.content.Context
import androidx.compose.runtime.MutableState
import app.action.PayIntent
import app.model.WechatPayResultEvent
import com.ellano.qrcodeapp.ui.widget.LoadingDialogState
import com.ellano.qrcodeapp.ui.widget.ToastUtils
import com.ellano.qrcodeapp.viewmodel.PayViewModel
import kotlinx.coroutines.flow.FlowCollector

internal class PayResultCollector(
    private val loading: LoadingDialogState,
    private val context: Context,
    private val payViewModel: PayViewModel,
    private val templateIdState: MutableState<String>
) : FlowCollector<WechatPayResultEvent> {

    override suspend fun emit(value: WechatPayResultEvent) {
        handleResult(value)
    }

    private suspend fun handleResult(result: WechatPayResultEvent) {
        loading.hide()
        ToastUtils.showToast(context, result.message)
        if (result.success) {
            // Failed results stop after the toast; only a successful result triggers the
            // order-status query.
            payViewModel.dispatchAction(PayIntent.QueryOrderStatus(readStringState(templateIdState)))
        }
    }
}
