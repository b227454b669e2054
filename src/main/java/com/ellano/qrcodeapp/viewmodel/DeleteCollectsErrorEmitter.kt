/*
 * Emits a toast event with the failed batch delete's error message on the view model's event flow.
 */
package com.ellano.qrcodeapp.viewmodel

import network.ApiError
import app.barcode.event.CollectIntent

/**
 * 批量删除收藏失败：发出错误提示。
 */
internal class DeleteCollectsErrorEmitter(
    private val viewModel: TemplateViewModel,
    private val error: ApiError,
) {
    suspend fun execute() {
        viewModel.mutableEvents.emit(CollectIntent.CollectShowToast("${error.errMsg}"))
    }
}
