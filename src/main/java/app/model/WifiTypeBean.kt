/*
 * Serializable type string with a mutable isSelected flag that starts false; type must be given.
 */
package app.model

import java.io.Serializable

data class WifiTypeBean(val type: String, var isSelected: Boolean = false): Serializable
