package com.ellano.qrcodeapp.viewmodel

import api.ApiError
import app.barcode.event.LoadResult

/**
 * 搜索失败提示。
 */
private class SearchErrorEmitter(
    private val viewModel: TemplateViewModel,
    private val error: ApiError,
) {
    suspend fun execute() {
        // Any failure is shown as a toast, and a null errMsg appears as the text "null".
        viewModel.effects.emit(LoadResult.LoadShowToast("${error.errMsg}"))
    }
}
