/*
 * Serializable scan history entry; only isSelected is mutable, and it starts false.
 */
package app.model

import java.io.Serializable

data class ScanHistoryBean(
        val id: Int = 0,
        val userid: Int = 0,
        val text: String = "",
        val time: String= "",
        var isSelected: Boolean = false
): Serializable
