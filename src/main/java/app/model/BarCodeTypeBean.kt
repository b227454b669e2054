/*
 * Holds one barcode type choice, with a mutable selection flag.
 */
package app.model

import java.io.Serializable

data class BarCodeTypeBean(
    val title: String="",
    val content: String="",
    val type: String="",
    var isSelected:Boolean=false
):Serializable
