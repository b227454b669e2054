/*
 * Holds a payment template's title, pay type code, amount text and goods details, all defaulted.
 */
package app.model

import java.io.Serializable

data class TemplatePayBean(
    val title:String = "",
    val paytype:Int = 0,
    val amount: String = "",
    val goodsName: String = "",
    val goodsDesc: String = ""
): Serializable
