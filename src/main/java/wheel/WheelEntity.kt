/*
 * Serializable wheel entry: title, weight defaulting to 1, selection flag.
 */
package wheel

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class WheelEntity(
    val title: String,
    var weight: Int = 1,
    var isSelect: Boolean = false
): Serializable
