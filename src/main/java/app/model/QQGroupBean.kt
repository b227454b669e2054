/*
 * Serializable pair of strings, key and isshow, both defaulting to empty.
 */
package app.model

import java.io.Serializable

data class QQGroupBean(val key: String = "", val isshow: String = ""): Serializable
