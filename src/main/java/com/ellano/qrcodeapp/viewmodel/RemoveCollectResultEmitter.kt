/*
 * After a collect removal succeeds, emits CollectRemoveSuccess with the returned bean's flag on
 * the view model's events stream.
 */
package com.ellano.qrcodeapp.viewmodel

import app.barcode.event.CollectIntent
import model.CollectBean as Collect

/**
 * 删除收藏结果反馈：发出收藏状态。
 */
internal class RemoveCollectResultEmitter(
    private val viewModel: TemplateViewModel,
    private val collect: Collect,
) {
    suspend fun execute() {
        viewModel.mutableEvents.emit(CollectIntent.CollectRemoveSuccess(collect.flag))
    }
}
