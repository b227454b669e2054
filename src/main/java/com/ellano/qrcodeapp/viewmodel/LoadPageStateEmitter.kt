/*
 * Signals a successful page load: RefreshSuccess when the view model's autoLoad is true, otherwise
 * LoadMoreSuccess.
 */
package com.ellano.qrcodeapp.viewmodel

import app.barcode.event.LoadResult

/**
 * 加载分页成功：发出刷新成功或加载更多成功状态。
 */
internal class LoadPageStateEmitter(
    private val viewModel: TemplateViewModel,
) {
    /**
     * autoLoad is read when this runs, so it must be set first.
     */
    suspend fun execute() {
        viewModel.mutableEffects.emit(
            if (viewModel.autoLoad) LoadResult.RefreshSuccess else LoadResult.LoadMoreSuccess
        )
    }
}
