/*
 * Upload screen events: per-item and music upload status, paging and submit signals, and toasts.
 */
package app.barcode.event

sealed class UploadEvent {
    /**
     * Of the two status events, only this one also carries an index.
     */
    data class UploadStatus(val isSuccess: Boolean, val index: Int) : UploadEvent()
    data class UploadMusicStatus(val isSuccess: Boolean) : UploadEvent()
    data object LoadMoreSuccess : UploadEvent()
    data object OnRefreshSuccess : UploadEvent()
    data object OnSubmitSuccess : UploadEvent()
    data class ShowToast(val message: String) : UploadEvent()
}
