/*
 * After a successful search, emits RefreshSuccess when searchMode is true, otherwise
 * LoadMoreSuccess, on the view model's effects.
 */
package com.ellano.qrcodeapp.viewmodel

import app.barcode.event.LoadResult

/**
 * 搜索成功后的状态广播。
 */
internal class SearchStateEmitter(
    private val viewModel: TemplateViewModel,
) {
    suspend fun execute() {
        viewModel.mutableEffects.emit(
            if (viewModel.searchMode) LoadResult.RefreshSuccess else LoadResult.LoadMoreSuccess
        )
    }
}
