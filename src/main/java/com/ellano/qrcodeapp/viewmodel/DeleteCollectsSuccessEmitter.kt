/*
 * Once a batch delete succeeds, emits the argument-free CollectDeleteSuccess event on the view
 * model's event flow.
 */
package com.ellano.qrcodeapp.viewmodel

import app.barcode.event.CollectIntent

/**
 * 批量删除收藏成功。
 */
internal class DeleteCollectsSuccessEmitter(
    private val viewModel: TemplateViewModel,
) {
    suspend fun execute() {
        viewModel.mutableEvents.emit(CollectIntent.CollectDeleteSuccess)
    }
}
