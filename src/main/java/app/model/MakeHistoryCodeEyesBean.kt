/*
 * Groups nine string fields into three prefixed sets, each with n, w and c variants; every field
 * defaults to empty.
 */
package app.model

import java.io.Serializable

data class MakeHistoryCodeEyesBean(
    val lt_eye_n: String = "",
    val lt_eye_w: String = "",
    val lt_eye_c: String = "",
    val rt_eye_n: String = "",
    val rt_eye_w: String = "",
    val rt_eye_c: String = "",
    val lb_eye_n: String = "",
    val lb_eye_w: String = "",
    val lb_eye_c: String = ""
) : Serializable
