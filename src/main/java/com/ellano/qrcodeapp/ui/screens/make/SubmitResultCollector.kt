/*
 * For each WeChat pay result it hides the loading dialog, shows the result message, and on success
 * asks PayViewModel to query the order status.
 */
package com.ellano.qrcodeapp.ui.screens.make

import android.content.Context
import androidx.compose.runtime.MutableState
import app.action.PayIntent
import app.model.WechatPayResultEvent
import com.ellano.qrcodeapp.ui.widget.LoadingDialogState
import com.ellano.qrcodeapp.ui.widget.ToastUtils
import com.ellano.qrcodeapp.viewmodel.PayViewModel
import kotlinx.coroutines.flow.FlowCollector

/**
 * 支付结果收集器：成功时派发提交意图。
 */
class SubmitResultCollector(
    private val loadingDialog: LoadingDialogState,
    private val context: Context,
    private val payViewModel: PayViewModel,
    private val goodsId: MutableState<String>,
) : FlowCollector<WechatPayResultEvent> {

    override suspend fun emit(value: WechatPayResultEvent) {
        handleResult(value)
    }

    suspend fun handleResult(result: WechatPayResultEvent) {
        loadingDialog.hide()
        ToastUtils.showToast(context, result.message)
        if (result.success) {
            // goodsId is read at the time the result arrives, so it must already have been set
            // when the payment started. Failed results stop after the toast.
            payViewModel.dispatchAction(PayIntent.QueryOrderStatus(goodsId.value))
        }
    }
}
