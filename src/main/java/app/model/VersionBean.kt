/*
 * Holds two Int and two String fields, defaulting to zero and empty.
 */
package app.model

import java.io.Serializable

data class VersionBean(
    val type: Int = 0,
    val url: String = "",
    val duration: Int = 0,
    val remark: String = ""
) : Serializable
