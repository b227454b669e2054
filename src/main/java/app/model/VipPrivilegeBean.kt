package app.model

import java.io.Serializable

//特权
data class VipPrivilegeBean(
    val vip_icon: String = "",
    val svip_privilege: String = "",
    val vip_privilege: String = "",
    val free_privilege: String = ""
) : Serializable
