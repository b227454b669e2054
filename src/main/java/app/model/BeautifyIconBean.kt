/*
 * Pairs a color int, defaulting to 0, with a mutable selection flag.
 */
package app.model

import java.io.Serializable

data class BeautifyIconBean(
    val color: Int = 0,
    var isSelected: Boolean = false
) : Serializable
