/*
 * After a successful list load, emits one completion event picked by the view model's collectMode:
 * CollectRefresh when true, CollectLoadMore when false.
 */
package com.ellano.qrcodeapp.viewmodel

import app.barcode.event.CollectIntent

/**
 * 收藏列表加载成功：发出刷新完成或加载更多完成。
 */
internal class CollectListStateEmitter(
    private val viewModel: TemplateViewModel,
) {
    suspend fun execute() {
        viewModel.mutableEvents.emit(
            if (viewModel.collectMode) CollectIntent.CollectRefresh else CollectIntent.CollectLoadMore
        )
    }
}
