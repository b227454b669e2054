/*
 * Immutable, serializable history record, with a default value for every field.
 */
package app.model

import java.io.Serializable

data class HistoryBean(
    val id: Int = 0,
    val title: String = "",
    val date: String = "",
    val count: Int = 0
) : Serializable
