/*
 * On a failed list load, emits three events in order: the error toast first, then CollectRefresh
 * and CollectLoadMore, so both the refresh and the load-more indicators finish.
 */
package com.ellano.qrcodeapp.viewmodel

import network.ApiError
import app.barcode.event.CollectIntent

/**
 * 收藏列表加载失败：提示错误，并结束刷新和加载更多。
 */
internal class CollectListErrorStateEmitter(
    private val viewModel: TemplateViewModel,
    private val error: ApiError,
) {
    suspend fun execute() {
        viewModel.mutableEvents.emit(CollectIntent.CollectShowToast("${error.errMsg}"))
        viewModel.mutableEvents.emit(CollectIntent.CollectRefresh)
        viewModel.mutableEvents.emit(CollectIntent.CollectLoadMore)
    }
}
