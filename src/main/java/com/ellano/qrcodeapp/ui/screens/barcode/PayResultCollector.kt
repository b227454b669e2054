/*
 * Handles a WeChat pay result: it hides the loading dialog, shows the event's message, and on
 * success asks the pay view model to check the order whose id is in orderState.
 */
package com.ellano.qrcodeapp.ui.screens.barcode

import android.content.Context
import androidx.compose.runtime.MutableState
import app.action.PayIntent
import app.model.WechatPayResultEvent
import com.ellano.qrcodeapp.ui.widget.LoadingDialogState
import com.ellano.qrcodeapp.ui.widget.ToastUtils
import com.ellano.qrcodeapp.viewmodel.PayViewModel
import kotlinx.coroutines.flow.FlowCollector

/**
 * 微信支付结果收集器
 */
class PayResultCollector(
    private val loadingState: LoadingDialogState,
    private val context: Context,
    private val payViewModel: PayViewModel,
    private val orderState: MutableState<String>
) : FlowCollector<WechatPayResultEvent> {
    override suspend fun emit(value: WechatPayResultEvent) {
        handlePayResult(value)
    }
    private suspend fun handlePayResult(value: WechatPayResultEvent) {
        // The loading dialog is hidden for both outcomes, before the toast.
        loadingState.hide()
        ToastUtils.showToast(context, value.message)
        // The query uses whatever orderState holds now. PaymentEventCollector writes the goods id
        // into its orderState when it starts WeChat pay.
        if (value.success) payViewModel.dispatchAction(PayIntent.QueryOrderStatus(orderState.value))
    }
}
