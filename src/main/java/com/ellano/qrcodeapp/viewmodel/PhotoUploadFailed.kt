/*
 * Reports a failed photo upload with a toast, then emits a failure status for that photo.
 */
package com.ellano.qrcodeapp.viewmodel

import app.barcode.event.PageEvent
import network.ApiError

/**
 * 图片上传失败事件处理
 */
suspend fun MineViewModel.PhotoUploadFailed(error: ApiError, index: Int) {
    event.emit(PageEvent.ShowToast(error.errMsg.toString()))
    // This is emitted after the toast, and index tells the page which image failed.
    event.emit(PageEvent.UploadImageStatus(false, index))
}
