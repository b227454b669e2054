/*
 * Serializable record whose content is untyped and is the only field without a default.
 */
package app.model

import java.io.Serializable

data class EditLiveCodeBean(
    val id: Int = 0,
    val uid: Int = 0,
    val content: Any,
    val type: Int = 0,
    val file_name: String = ""
) : Serializable
