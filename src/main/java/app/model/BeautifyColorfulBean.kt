/*
 * Pairs a color int with a mutable selection flag.
 */
package app.model

import java.io.Serializable

data class BeautifyColorfulBean(
    val color: Int,
    var isSelected: Boolean = false
):Serializable
