/*
 * Forwards just the items of a BaseListTitleResult to eventFlow as an EditHistory event.
 */
package com.ellano.qrcodeapp.viewmodel

import app.barcode.event.BarCodeEvent.EditHistory
import app.model.EditLiveCodeBean
import app.paging.BaseListTitleResult

internal suspend fun HistoryViewModel.emitEditItems(result: BaseListTitleResult<EditLiveCodeBean>) {
    eventFlow.emit(EditHistory(result.items))
}
