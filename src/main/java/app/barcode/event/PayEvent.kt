/*
 * Closed set of payment messages: refreshed user info, a pay config update, WeChat and Alipay
 * requests built from the aliased payment beans, a pay result flag, toast text and a data-free
 * PriceSuccess signal.
 */
package app.barcode.event

import app.model.PayConfigBean
import app.storage3.UserInfo
import app.payment.AlipayBean as AliPayConfig
import app.payment.WechatPayBean as PayItem

sealed class PayEvent {

    data class RefreshUserInfo(val userInfo: UserInfo) : PayEvent()

    data class PayConfigUpdate(val config: PayConfigBean) : PayEvent()

    /**
     * Pairs the WeChat payment bean with a goods id string.
     */
    data class WechatPay(val config: PayItem, val goodsId: String) : PayEvent()

    data class AliPayRequest(val config: AliPayConfig) : PayEvent()

    data class PayStatus(val paySuccess: Boolean) : PayEvent()

    data class PayShowToast(val message: String) : PayEvent()

    data object PriceSuccess : PayEvent()
}
