/*
 * Template screen events that can be matched exhaustively: a toast, an auto-loaded template,
 * upload results carrying URLs, and paging signals.
 */
package app.barcode.event

import app.model.BarCodeTemplateBean as BarCodeTemplate

sealed class TemplateEvent {
    data class ShowToast(val message: String) : TemplateEvent()
    data class AutoLoadTemplate(val data: BarCodeTemplate) : TemplateEvent()
    data class UploadBackgroundSuccess(val url: String) : TemplateEvent()
    data object LoadMoreSuccess : TemplateEvent()
    data object RefreshSuccess: TemplateEvent()
    data class UploadTemplateSuccess(val url: String) : TemplateEvent()
    /**
     * This object carries no data, so it does not say which upload failed.
     */
    data object UploadFailed : TemplateEvent()
}
