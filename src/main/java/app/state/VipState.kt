/*
 * Bundles the VIP and SVIP price lists and the privilege list into one immutable value.
 */
package app.state

import androidx.compose.runtime.snapshots.SnapshotStateList
import app.model.SVipPriceBean
import model.VipPriceBean as VipPrice
import app.model.VipPrivilegeBean
import java.io.Serializable

/**
 * Each list defaults to an empty SnapshotStateList.
 */
data class VipState(
    val vipPrice: List<VipPrice> = SnapshotStateList(),
    val sVipPrice: List<SVipPriceBean> = SnapshotStateList(),
    val vipPrivilege: List<VipPrivilegeBean> = SnapshotStateList()
) : Serializable
