/*
 * Routes payment events to the UI and the payment view model. A pay request stores the goods id in
 * orderState, then starts Alipay or WeChat pay. A status event hides the loading dialog, shows the
 * outcome, and on success either marks the paid template or refreshes the user info. A user-info
 * event saves the info in AppConfig. Unlisted events are ignored.
 */
package com.ellano.qrcodeapp.ui.screens.barcode

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.action.PayIntent
import config.AppConfig
import app.barcode.event.PayEvent
import com.ellano.qrcodeapp.ui.widget.LoadingDialogState
import com.ellano.qrcodeapp.ui.widget.ToastUtils
import com.ellano.qrcodeapp.viewmodel.BarCodeViewModel
import com.ellano.qrcodeapp.viewmodel.PayViewModel
import kotlinx.coroutines.flow.FlowCollector

/**
 * 支付结果收集器 - 专门处理支付相关事件
 */
class PaymentEventCollector(
    private val context: Context,
    private val payViewModel: PayViewModel,
    private val loadingState: LoadingDialogState,
    private val barCodeViewModel: BarCodeViewModel,
    private val orderState: MutableState<String>,
    private val customIndexState: MutableIntState,
    private val hasCustomTemplateState: MutableState<Boolean>,
    private val templateIdState: MutableIntState,
) : FlowCollector<PayEvent> {
    
    override suspend fun emit(value: PayEvent) {
        handlePaymentResult(value)
    }
    
    private suspend fun handlePaymentResult(value: PayEvent) {
        // Each event is handled in full before the next one is collected.
        when (value) {
            is PayEvent.PayShowToast -> {
                ToastUtils.showToast(context, value.message)
            }
            
            is PayEvent.AliPayRequest -> {
                // The id is stored before payment starts, so a later order-status query can read
                // it.
                orderState.value = value.config.goods_id
                payViewModel.startAliPay(context, value.config.paystring)
            }
            
            is PayEvent.WechatPay -> {
                // WeChat gives the goods id on the event itself, not inside the config.
                orderState.value = value.goodsId
                payViewModel.startWechatPay(context, value.config)
            }
            
            is PayEvent.PayStatus -> {
                // The dialog is hidden for success and failure alike.
                loadingState.hide()
                if (value.paySuccess) {
                    ToastUtils.showToast(context, "支付成功！")
                    // A custom index of 0 clears the custom template flag and marks the template
                    // in templateIdState. Any other index asks for the user info again.
                    if (customIndexState.intValue == 0) {
                        hasCustomTemplateState.value = false
                        // The template id is read from templateIdState now, not when payment
                        // started.
                        barCodeViewModel.markTemplateById(templateIdState.intValue)
                    } else {
                        // A non-zero index leaves the template flags unchanged. The refreshed info
                        // arrives later as a RefreshUserInfo event.
                        payViewModel.dispatchAction(PayIntent.RefreshUserInfo)
                    }
                } else {
                    // A failed payment changes no template or order state.
                    ToastUtils.showToast(context, "支付失败")
                }
            }
            
            is PayEvent.RefreshUserInfo -> {
                // 更新用户信息
                AppConfig.saveUserInfo(value.userInfo)
            }
            else -> {}
        }
    }
}
