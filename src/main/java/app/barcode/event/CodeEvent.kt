/*
 * Code screen events that a `when` can match exhaustively: a toast, a template, or a result string
 * with an Int expiry.
 */
package app.barcode.event

import app.model.TemplateBean

sealed class CodeEvent {
    data class ShowToast(val message: String) : CodeEvent()
    data class SetTemplate(val details: TemplateBean) : CodeEvent()
    data class StaticCode2LiveCode(val result: String, val expiry: Int) : CodeEvent()
}
