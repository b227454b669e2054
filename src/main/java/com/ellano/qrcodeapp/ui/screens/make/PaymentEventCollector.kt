/*
 * Collects PayEvent values and turns each one into a screen side effect: toasts, starting an
 * Alipay or WeChat payment through PayViewModel, and updating shared Compose state. goodsId is
 * written when a payment starts, so a later step that reads the same state object, such as
 * SubmitResultCollector, can query that order. templateMode decides what a successful payment
 * unlocks. Any other event type falls to the empty else branch and is ignored.
 */
package com.ellano.qrcodeapp.ui.screens.make

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.action.PayIntent
import app.barcode.event.PayEvent
import config.AppConfig
import com.ellano.qrcodeapp.ui.widget.LoadingDialogState
import com.ellano.qrcodeapp.ui.widget.ToastUtils
import com.ellano.qrcodeapp.viewmodel.BeautifyViewModel
import com.ellano.qrcodeapp.viewmodel.PayViewModel
import kotlinx.coroutines.flow.FlowCollector

/**
 * 支付事件收集器
 */
class PaymentEventCollector(
    private val context: Context,
    private val payViewModel: PayViewModel,
    private val loadingDialog: LoadingDialogState,
    private val beautifyViewModel: BeautifyViewModel,
    private val goodsId: MutableState<String>,
    private val templateMode: MutableIntState,
    private val paying: MutableState<Boolean>,
    private val templateId: MutableIntState,
) : FlowCollector<PayEvent> {

    override suspend fun emit(value: PayEvent) {
        handleEvent(value)
    }

    suspend fun handleEvent(event: PayEvent) {
        when (event) {
            is PayEvent.PayShowToast -> {
                ToastUtils.showToast(context, event.message)
            }

            is PayEvent.AliPayRequest -> {
                // For Alipay the goods id comes from the payment config, while for WeChat it comes
                // from the event itself.
                goodsId.value = event.config.goods_id
                payViewModel.startAliPay(context, event.config.paystring)
            }

            is PayEvent.WechatPay -> {
                goodsId.value = event.goodsId
                payViewModel.startWechatPay(context, event.config)
            }

            is PayEvent.PayStatus -> {
                // The loading dialog is hidden on both success and failure.
                loadingDialog.hide()
                if (event.paySuccess) {
                    ToastUtils.showToast(context, "支付成功！")
                    // Mode 0 is a single template purchase: paying is cleared and the template
                    // with the current templateId is marked as bought. Any other mode asks the
                    // view model to refresh user info instead.
                    if (templateMode.intValue == 0) {
                        paying.value = false
                        beautifyViewModel.markTemplateBought(templateId.intValue)
                    } else {
                        payViewModel.dispatchAction(PayIntent.RefreshUserInfo)
                    }
                } else {
                    ToastUtils.showToast(context, "支付失败")
                }
            }

            is PayEvent.RefreshUserInfo -> {
                // Stores the received user info in the global AppConfig, where other screens can
                // read it.
                AppConfig.updateUserInfo(event.userInfo)
            }

            else -> {}
        }
    }
}
