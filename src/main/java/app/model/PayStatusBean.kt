/*
 * Serializable wrapper around one integer status, which defaults to zero.
 */
package app.model

import java.io.Serializable

data class PayStatusBean(val status:Int = 0): Serializable
