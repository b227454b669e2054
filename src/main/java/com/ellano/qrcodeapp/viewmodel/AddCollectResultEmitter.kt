/*
 * After a successful add, emits CollectAddSuccess carrying the returned bean's flag on the view
 * model's event flow, so the page can show the collected state.
 */
package com.ellano.qrcodeapp.viewmodel

import app.barcode.event.CollectIntent
import model.CollectBean as Collect

/**
 * 添加收藏结果反馈：发出收藏状态。
 */
internal class AddCollectResultEmitter(
    private val viewModel: TemplateViewModel,
    private val collect: Collect,
) {
    suspend fun execute() {
        viewModel.mutableEvents.emit(CollectIntent.CollectAddSuccess(collect.flag))
    }
}
