/*
 * Turns a failed details request into a toast effect carrying the error message, emitted through
 * the view model.
 */
package com.ellano.qrcodeapp.viewmodel

import network.ApiError
import app.barcode.event.LoadResult

/**
 * 详情请求错误：发出错误提示。
 */
internal class DetailsErrorEmitter(
    private val viewModel: TemplateViewModel,
    private val error: ApiError,
) {
    suspend fun execute() {
        viewModel.mutableEffects.emit(LoadResult.LoadShowToast("${error.errMsg}"))
    }
}
