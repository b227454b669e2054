/*
 * Stand-in for the app's OSS direct upload (a cloud storage service that can't be had here). The
 * app uses it only when AppConfig.isOssEnabled is set; otherwise files go to the server's
 * Upload.UploadFile. Every upload reports an error, as when the storage service can't be reached.
 */
package app.oss

import android.content.Context
import app.callback.UploadCallback

object OssUploader {
    fun upload(context: Context, objectKey: String, filePath: String, callback: UploadCallback) {
        callback.onError("文件直传服务不可用")
    }
}
