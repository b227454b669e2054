/*
 * Turns each payment event from a flow into UI and view-model actions. AliPay and WeChat requests
 * first record the goods id in templateIdState, then start the matching payment through
 * PayViewModel with the order string or WeChat config. Toast and status events close the loading
 * dialog. A successful payment refreshes the template and recomputes whether payment is still
 * needed, and config updates are stored in payConfigState.
 */
package com.ellano.qrcodeapp.ui.screens.template

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.action.TemplateIntent
import app.barcode.event.PayEvent
import app.model.PayConfigBean
import app.state.TemplateState
import com.ellano.qrcodeapp.ui.widget.LoadingDialogState
import com.ellano.qrcodeapp.ui.widget.ToastUtils
import com.ellano.qrcodeapp.viewmodel.PayViewModel
import com.ellano.qrcodeapp.viewmodel.TemplateViewModel
import kotlinx.coroutines.flow.FlowCollector

internal class PaymentEventCollector(
    private val loading: LoadingDialogState,
    private val context: Context,
    private val payViewModel: PayViewModel,
    private val templateViewModel: TemplateViewModel,
    private val templateIdState: MutableState<String>,
    private val templateState: State<TemplateState>,
    private val needPayState: MutableState<Boolean>,
    private val payConfigState: MutableState<PayConfigBean>
) : FlowCollector<PayEvent> {

    override suspend fun emit(value: PayEvent) {
        handlePaymentEvent(value)
    }

    private suspend fun handlePaymentEvent(event: PayEvent) {
        when (event) {
            is PayEvent.PayShowToast -> {
                loading.hide()
                ToastUtils.showToast(context, event.message)
            }

            is PayEvent.AliPayRequest -> {
                // The goods id is written before startAliPay is called, so the id is in place when
                // the payment is handed off.
                writeStringState(templateIdState, event.config.goods_id)
                payViewModel.startAliPay(activity = context, orderStr = event.config.paystring)
            }

            is PayEvent.WechatPay -> {
                writeStringState(templateIdState, event.goodsId)
                payViewModel.startWechatPay(activity = context, wechatConfig = event.config)
            }

            is PayEvent.PayStatus -> {
                loading.hide()
                if (event.paySuccess) {
                    ToastUtils.showToast(context, "支付成功！")
                    templateViewModel.dispatch(TemplateIntent.TemplateUpdate)
                    // Payment is still needed only when the template requires VIP and is not
                    // bought. For example, need_vip 1 and isbuy 0 gives true, while need_vip 1 and
                    // isbuy 1 gives false. The value is read right after TemplateUpdate is
                    // dispatched, so it reflects whatever state is current at that moment.
                    writeFlagState(
                        needPayState,
                        readTemplateViewState(templateState).templateDetails.need_vip == 1 && readTemplateViewState(templateState).templateDetails.isbuy == 0
                    )
                } else {
                    ToastUtils.showToast(context, "支付失败")
                }
            }

            is PayEvent.PayConfigUpdate -> writePayConfigState(payConfigState, event.config)

            // VIP prices and user refreshes are the VIP centre's.
            PayEvent.PriceSuccess, is PayEvent.RefreshUserInfo -> Unit
        }
    }
}
