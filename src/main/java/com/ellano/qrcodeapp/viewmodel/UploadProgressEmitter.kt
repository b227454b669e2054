/*
 * Wraps current and total in an UploadProgress event and emits it on _uploadProgressFlow,
 * suspending until emit returns.
 */
package com.ellano.qrcodeapp.viewmodel

import app.barcode.event.PreviewEvent

/**
 * 发送上传进度事件
 */
internal suspend fun LiveCodeViewModel.uploadProgressEmitter(
    current: Long,
    total: Long
) {
    _uploadProgressFlow.emit(
        PreviewEvent.UploadProgress(current, total)
    )
}
