/*
 * Carries ten string fields, each empty by default, so it can be built with no arguments; equality
 * and hashing cover all ten.
 */
package app.model

import java.io.Serializable

data class MakeHistoryContentBean(
    val text: String = "",
    val c_name: String = "",
    val c_phone: String = "",
    val c_company: String = "",
    val c_station: String = "",
    val c_mailbox: String = "",
    val c_address: String = "",
    val w_type: String = "",
    val w_account: String = "",
    val w_password: String = ""
) : Serializable
