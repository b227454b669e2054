/*
 * An immutable, Serializable data class pairing a title with an integer icon.
 */
package app.model

import java.io.Serializable

data class BeautifyItemBean(val title: String, val icon: Int): Serializable
