package model

import androidx.compose.runtime.snapshots.SnapshotStateList
import app.model.SVipPriceBean
import app.model.VipPrivilegeBean
import java.io.Serializable

//VIP、SVIP 价格与特权说明
data class VipConfigBean(
    val vip: MutableList<VipPriceBean> = SnapshotStateList(),
    val svip: MutableList<SVipPriceBean> = SnapshotStateList(),
    val privilege: MutableList<VipPrivilegeBean> = SnapshotStateList(),
) : Serializable
