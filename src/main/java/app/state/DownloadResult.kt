/*
 * Models a download's status as exactly one of five cases: idle, loading, single file success,
 * multi-image success or error.
 */
package app.state

sealed class DownloadResult {
    object Idle : DownloadResult()
    object Loading : DownloadResult()
    data class Success(
        val url: String,
        val fileName: String  //文件名
    ) : DownloadResult()

    data class MultipleImageSuccess(val urls: List<String>) : DownloadResult()
    data class Error(val message: String) : DownloadResult()
}
