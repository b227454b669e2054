package app.model

import java.io.Serializable

//vip和vip+钱的数据
data class CurrentPayBean(
    val type: String = "",
    val money: String = "",
    val const: String = "",
    val payType: Int = 0
) : Serializable
