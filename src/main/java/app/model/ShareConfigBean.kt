/*
 * Serializable url, title and content texts, each empty by default.
 */
package app.model

import java.io.Serializable

data class ShareConfigBean (
    val url: String = "",
    val title: String = "",
    val content: String = ""
): Serializable
