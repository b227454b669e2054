/*
 * Serializable pair of an Int show flag (default 0) and a title string.
 */
package app.model

import java.io.Serializable

data class PayConfig(
    val show: Int = 0,
    val title: String = ""
) : Serializable
