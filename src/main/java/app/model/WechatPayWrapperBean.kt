/*
 * Pairs one WechatPayBean item with its goods id; both must be supplied.
 */
package app.model

import app.payment.WechatPayBean as PayItem
import java.io.Serializable

data class WechatPayWrapperBean(
    val pay_array: PayItem,
    val goods_id: String,
) : Serializable
