/*
 * Emits a toast event with the failed add-to-collection message on the view model's event flow; a
 * null message shows as the text "null".
 */
package com.ellano.qrcodeapp.viewmodel

import network.ApiError
import app.barcode.event.CollectIntent

/**
 * 添加收藏错误反馈：发出错误提示。
 */
internal class AddCollectErrorEmitter(
    private val viewModel: TemplateViewModel,
    private val error: ApiError,
) {
    suspend fun execute() {
        viewModel.mutableEvents.emit(CollectIntent.CollectShowToast("${error.errMsg}"))
    }
}
