/*
 * Holds an int code and a list of URLs, empty by default.
 */
package app.model

import java.io.Serializable

data class UploadMultipleImageBean(
    val code: Int = 0,
    val url: List<String> = mutableListOf()
): Serializable
