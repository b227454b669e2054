package app.payment

import com.google.gson.annotations.SerializedName
import java.io.Serializable

//微信商品订单
data class WechatPayBean(
    val appid: String,
    val partnerid: String,
    val prepayid: String,
    val timestamp: String,
    val noncestr: String,
    @SerializedName("package")
    val packageName: String,
    val sign: String
): Serializable
