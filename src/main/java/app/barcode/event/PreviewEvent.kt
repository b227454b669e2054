/*
 * Closed set of preview outcomes: upload progress, a resulting path, initialisation, a preview URL
 * or a toast message.
 */
package app.barcode.event

sealed class PreviewEvent {
    data class UploadProgress(val current: Long, val total: Long): PreviewEvent()
    data class Success(val path: String): PreviewEvent()
    data object InitSuccess: PreviewEvent()
    data class PreviewUrl(val url: String) : PreviewEvent()
    data class ShowToast(val message: String): PreviewEvent()
}
