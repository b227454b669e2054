/*
 * Serializable wrapper around one count, num, which defaults to zero.
 */
package app.model

import java.io.Serializable

data class FreeTimesBean(val num: Int = 0): Serializable
