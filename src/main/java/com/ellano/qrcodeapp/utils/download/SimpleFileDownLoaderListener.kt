/*
 * Provides one shared, open download listener that only shows a success toast on completion and
 * leaves every other callback empty. Because the class is open, a subclass can override just the
 * callbacks it needs.
 */
package com.ellano.qrcodeapp.utils.download

import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.ellano.chflibrary.utlis.ToastUtils

open class SimpleFileDownLoaderListener : FileDownloadListener() {

    companion object {
        private var instance: SimpleFileDownLoaderListener? = null

        /**
         * The lazy instance is created under a class lock, and the check is repeated inside the
         * lock so that concurrent first calls create only one.
         */
        fun getImpl(): SimpleFileDownLoaderListener {
            if (instance == null) {
                synchronized(SimpleFileDownLoaderListener::class.java) {
                    if (instance == null) {
                        instance = SimpleFileDownLoaderListener()
                    }
                }
            }
            return instance!!
        }
    }

    override fun warn(task: BaseDownloadTask) {
    }

    /**
     * Unlike GlobalListener, it sends no media scan broadcast for the finished file.
     */
    override fun completed(task: BaseDownloadTask) {
        ToastUtils.showToast("下载成功")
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
