/*
 * Serializable contact entry whose four mutable text fields all default to empty strings.
 */
package app.model

import java.io.Serializable

data class LiveCodeContactBean(

    var title: String = "",
    var mobile: String = "",
    var email: String = "",
    var remark: String = ""
) : Serializable
