/*
 * Holds one history record as a single immutable value whose properties are all constructor
 * parameters, so the generated equals, hashCode and copy cover every field.
 */
package app.model

import java.io.Serializable

/**
 * qrtype is the only parameter without a default, so every construction must pass it. abscissa,
 * ordinates, angle, tid and lid are strings that default to "0", and every other field defaults to
 * an empty string. Implementing Serializable lets Java serialization write the whole record.
 */
data class HistoryAddBean(
    val text: String = "",
    val c_name: String = "",
    val c_phone: String = "",
    val c_company: String = "",
    val c_station: String = "",
    val c_mailbox: String = "",
    val c_address: String = "",
    val w_type: String ="",
    val w_account: String ="",
    val w_password: String ="",


    val qrtype: Int,
    val abscissa : String = "0",
    val ordinates : String = "0",
    val angle : String = "0",
    val tid : String = "0",
    val lid : String = "0",
    val w_color: String = "",

    val words : String = "",

    val logo_url: String = "",
    val gif_url: String = "",
    val poster_url: String = "",

    val bg_url: String = "",
    val f_color : String = "",
    val b_color : String = "",

    val lt_eye_n : String = "",
    val lt_eye_w : String = "",
    val lt_eye_c : String = "",

    val rt_eye_n : String = "",
    val rt_eye_w : String = "",
    val rt_eye_c : String = "",

    val lb_eye_n : String = "",
    val lb_eye_w : String = "",
    val lb_eye_c : String = ""

) : Serializable
