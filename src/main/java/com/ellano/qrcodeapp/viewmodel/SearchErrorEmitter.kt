/*
 * Reports a failed search as a LoadShowToast effect with the error message, the same path that
 * page-load errors take.
 */
package com.ellano.qrcodeapp.viewmodel

import network.ApiError
import app.barcode.event.LoadResult

/**
 * 搜索失败提示。
 */
internal class SearchErrorEmitter(
    private val viewModel: TemplateViewModel,
    private val error: ApiError,
) {
    suspend fun execute() {
        viewModel.mutableEffects.emit(LoadResult.LoadShowToast("${error.errMsg}"))
    }
}
