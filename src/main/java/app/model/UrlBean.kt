/*
 * A Serializable data class holding one url string, empty by default.
 */
package app.model

import java.io.Serializable

data class UrlBean(val url: String="") : Serializable
