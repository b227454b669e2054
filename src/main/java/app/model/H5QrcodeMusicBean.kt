/*
 * Serializable record of one music track; every field defaults to zero or an empty string.
 */
package app.model

import java.io.Serializable

data class H5QrcodeMusicBean (
        val mid: Int = 0,
        val m_name: String = "",
        val singer: String = "",
        val url: String = "",
        val img: String = "",
        val duration: String = ""
): Serializable
