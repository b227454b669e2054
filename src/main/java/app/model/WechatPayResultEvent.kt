package app.model

import java.io.Serializable

// 支付结果回调
data class WechatPayResultEvent(val success: Boolean, val message: String) : Serializable
