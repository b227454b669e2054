/*
 * Reports a failed collect removal as a CollectShowToast on the view model's events stream, not
 * its effects stream.
 */
package com.ellano.qrcodeapp.viewmodel

import network.ApiError
import app.barcode.event.CollectIntent

/**
 * 删除收藏错误反馈：发出错误提示。
 */
internal class RemoveCollectErrorEmitter(
    private val viewModel: TemplateViewModel,
    private val error: ApiError,
) {
    suspend fun execute() {
        viewModel.mutableEvents.emit(CollectIntent.CollectShowToast("${error.errMsg}"))
    }
}
