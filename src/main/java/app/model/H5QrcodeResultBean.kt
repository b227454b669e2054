/*
 * Serializable holder for a single url string, empty by default.
 */
package app.model

import java.io.Serializable

data class H5QrcodeResultBean (
        val url: String = ""
): Serializable
