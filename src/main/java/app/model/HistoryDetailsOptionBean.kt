/*
 * Serializable option with a title and an Int icon, where only key can be reassigned.
 */
package app.model

import java.io.Serializable

data class HistoryDetailsOptionBean(
    val title: String = "",
    val icon: Int = 0,
    var key: String = "",
) : Serializable {

}
