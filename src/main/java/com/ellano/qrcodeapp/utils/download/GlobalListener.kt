/*
 * Shares one download listener whose only work is on completion: it shows a success toast and asks
 * the media scanner to index the saved file. FileDownloaderHelper.startDownload attaches this
 * instance to its tasks. Warnings, pauses, progress and errors are ignored without any message.
 */
package com.ellano.qrcodeapp.utils.download

import android.content.Intent
import android.net.Uri
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.ellano.chflibrary.utlis.ToastUtils
import com.ellano.qrcodeapp.App
import java.io.File

class GlobalListener : FileDownloadListener() {

    companion object {
        private var instance: GlobalListener? = null

        /**
         * The outer null test skips the lock once the instance exists, and the inner test stops
         * two threads that both saw null from each creating one.
         */
        fun getImpl(): GlobalListener {
            if (instance == null) {
                synchronized(GlobalListener::class.java) {
                    if (instance == null) {
                        instance = GlobalListener()
                    }
                }
            }
            return instance!!
        }
    }

    override fun warn(task: BaseDownloadTask) {
    }

    override fun completed(task: BaseDownloadTask) {
        ToastUtils.showToast("下载成功")
        // The broadcast uses the task's target path, which is the public Pictures path that
        // getDownloadPath builds when the task comes from startDownload.
        App.getInstance().sendBroadcast(Intent(
            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
            Uri.fromFile(File(task.targetFilePath))
        ))
    }

    override fun paused(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
    }

    override fun pending(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
    }

    override fun progress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
    }

    override fun error(task: BaseDownloadTask, e: Throwable) {
    }
}
