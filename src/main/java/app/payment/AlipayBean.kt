package app.payment

import java.io.Serializable

//商品订单
data class AlipayBean(
    val paystring: String,
    //商品订单号
    val goods_id: String
): Serializable
