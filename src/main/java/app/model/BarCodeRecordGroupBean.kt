package app.model

import java.io.Serializable

/**
 * The list defaults to an ArrayList, so a default bean can be serialized like the rest of it.
 */
data class BarCodeRecordGroupBean(

    val id: Int = 0,
    val userid: Int = 0,
    var title: String = "",
    val type: Int = 0,
    val create_time: String = "",
    val bar_num: Long = 0,
    val update_time: Long = 0,
    val list: MutableList<BarCodeRecordChildBean> = ArrayList(),

    var isSelected: Boolean = false,

    ) : Serializable
