/*
 * Holds one saved record with defaulted fields and two required nested beans; Java serialization
 * also needs both nested types to be Serializable.
 */
package app.model

import java.io.Serializable

/**
 * Only title, expiry_time and isSelected can change after construction; isSelected is a
 * constructor property, so it counts in equals and hashCode.
 */
data class MakeHistoryBean(
    val id: Int = 0,
    val userid: Int=0,
    var title: String = "",
    val abscissa: String="",
    val ordinates: String="",
    val angle: String="",
    val tid: Int=0,
    val lid: Int=0,
    val qrtype: Int=0,
    val w_color: String="",
    val words: String="",
    val logo_url: String="",
    val gif_url: String="",
    val poster_url: String="",
    val bg_url: String="",
    val f_color: String="",
    val b_color:  String="",
    val time: String="",
    val update_time: String="",
    val scan_time: String="",

    val expiry:Int=0,
    var expiry_time: String="",
    val num: Int=0,
    val turl: String="",

    val content: MakeHistoryContentBean,
    val codeeye: MakeHistoryCodeEyesBean,

    var isSelected:Boolean=false
) : Serializable
