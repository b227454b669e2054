/*
 * Serializable background entry where every field has a default, and only bg_url and isSelected
 * can change.
 */
package app.model

import java.io.Serializable

data class BackgroundBean(
    val bid: Int = 0,
    val bg_name: String = "",
    var bg_url: String = "",
    val type: Int = 0,
    val need_vip: Int = 0,
    val sort: Int = 0,
    val isbuy: Int = 0,
    var isSelected: Boolean = false
) : Serializable {

}
