/*
 * Holds a URL string and a lid, both empty by default.
 */
package app.model

import java.io.Serializable

data class LiveCodeSuccessBean(
    val urlString: String = "",
    val lid: String = ""
) : Serializable
