/*
 * Serializable record of id, title, url, image and three Int fields that default to zero.
 */
package app.model

import java.io.Serializable

data class H5QrcodeBean(
    val eid: Int = 0,
    val title: String = "",
    val url: String = "",
    val img: String = "",
    val custom: Int = 0,
    val need_music: Int = 0,
    val need_vip: Int = 0
): Serializable
