/*
 * Carries a single Serializable id that defaults to 0 when omitted.
 */
package app.model

import java.io.Serializable

data class LiveCodeAddContentBean(
    val id: Int = 0
) : Serializable
