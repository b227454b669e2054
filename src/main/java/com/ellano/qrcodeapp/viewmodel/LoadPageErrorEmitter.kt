/*
 * Reports a failed page load as a toast effect on the view model's effects.
 */
package com.ellano.qrcodeapp.viewmodel

import network.ApiError
import app.barcode.event.LoadResult

/**
 * 加载分页错误：发出错误提示。
 */
internal class LoadPageErrorEmitter(
    private val viewModel: TemplateViewModel,
    private val error: ApiError,
) {
    suspend fun execute() {
        // If errMsg is null, the string template shows the text null.
        viewModel.mutableEffects.emit(LoadResult.LoadShowToast("${error.errMsg}"))
    }
}
