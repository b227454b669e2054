/*
 * Holds a single url string, empty by default, and is Serializable.
 */
package app.model

import java.io.Serializable

data class CancelAccountTipBean(
    val url : String = ""
) : Serializable
