/*
 * Holds a float code and a url string, neither with a default.
 */
package app.model

import java.io.Serializable

data class UploadBean(
    val code:Float,
    val url:String
):Serializable
