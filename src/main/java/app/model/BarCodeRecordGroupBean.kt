package app.model

import androidx.compose.runtime.snapshots.SnapshotStateList
import java.io.Serializable

/**
 * The list defaults to a SnapshotStateList, so Compose observes added or removed records; a plain
 * list passed in is not observed.
 */
data class BarCodeRecordGroupBean(

    val id: Int = 0,
    val userid: Int = 0,
    var title: String = "",
    val type: Int = 0,
    val create_time: String = "",
    val bar_num: Long = 0,
    val update_time: Long = 0,
    val list: MutableList<BarCodeRecordChildBean> = SnapshotStateList(),

    var isSelected: Boolean = false,

    ) : Serializable
