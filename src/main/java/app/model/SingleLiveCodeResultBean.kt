/*
 * Serializable pair of urlString and lid strings, both required with no defaults.
 */
package app.model

import java.io.Serializable

data class SingleLiveCodeResultBean(
    val urlString: String,
    val lid: String
) : Serializable {
}
