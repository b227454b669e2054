package com.ellano.qrcodeapp.utils.download

import android.os.Environment
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader
import com.liulishuo.filedownloader.util.FileDownloadUtils
import com.ellano.chflibrary.utlis.ToastUtils

class FileDownloaderHelper {

    fun startDownload(url: String, name: String) {
        ToastUtils.showToast("开始下载")
        FileDownloader.getImpl().create(url)
                .setPath(getDownloadPath(url, name))
                .setListener(GlobalListener.getImpl())
                .start()
    }

    private fun getAppNameInPath(url: String, name: String): String {
        // Keeps the last dot of the URL's last path segment and everything after it as the
        // extension, e.g. "a.com/x.png" with name "qr" gives "qr.png". Without a dot there, the
        // name is used alone.
        val lastSegment = url.substringBefore('?').substringBefore('#')
                .substringAfter("://").substringAfter('/', "").substringAfterLast('/')
        val dotIndex = lastSegment.lastIndexOf(".")
        return if (dotIndex >= 0) name + lastSegment.substring(dotIndex) else name
    }


    /**
     * Targets the shared public Pictures directory, not the app-specific one, so the file is
     * visible to other apps.
     */
    fun getDownloadPath(url: String, name: String): String {
        val targetFilePath = FileDownloadUtils.generateFilePath(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).absolutePath,
            getAppNameInPath(url, name))

        return targetFilePath
    }

    /**
     * The caller supplies the full target path and listener; the shared GlobalListener is not
     * attached.
     */
    fun download(url: String, filePath: String,listener:FileDownloadListener) {
        ToastUtils.showToast("开始下载")
        FileDownloader.getImpl().create(url)
                .setPath(filePath)
                .setListener(listener)
                .start()
    }
}
