/*
 * Receives the outcome and progress of a direct file upload: a link, an error, or byte counts.
 */
package app.callback

/** 文件直传的结果：成功时给出文件链接，上传中报告已传与总字节数。 */
interface UploadCallback {
    fun onSuccess(url: String)

    fun onError(error: String)

    fun onProgress(currentSize: Long, totalSize: Long)
}
