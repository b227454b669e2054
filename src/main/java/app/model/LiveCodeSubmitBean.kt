/*
 * Carries a type, content and id; type defaults to -1, id to 0.
 */
package app.model

import java.io.Serializable

data class LiveCodeSubmitBean(
    val type: Int = -1,
    val content: String = "",
    val id: Int = 0
) : Serializable
