/*
 * Immutable, Java-serializable value holding one banner's id, type, title, keywords, thumb and
 * url.
 */
package app.model

import java.io.Serializable

data class BannerBean(
    val id: Int,
    val type: Int,
    val title: String,
    val keywords: String,
    val thumb: String,
    val url: String
) : Serializable
