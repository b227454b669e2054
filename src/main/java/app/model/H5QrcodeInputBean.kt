/*
 * Serializable holder of five var strings, empty by default and reassignable after construction.
 */
package app.model

import java.io.Serializable

data class H5QrcodeInputBean(var title: String = "", var from: String = "", var to: String = "", var content: String = "",
                             var image: String = ""): Serializable
