/*
 * Wraps one Boolean flag, which has no default and must always be given.
 */
package app.model

import java.io.Serializable

data class VerifyCodeBean(
    val flag: Boolean
) : Serializable
