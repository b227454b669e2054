/*
 * Emits RemoveSuccess on eventFlow, forwarding only the CollectBean's flag field and not the bean
 * itself.
 */
package com.ellano.qrcodeapp.viewmodel

import app.barcode.event.BarCodeEvent
import model.CollectBean as Collect

internal suspend fun HistoryViewModel.removeSingleHistoryFlagEvent(collect: Collect) {
    eventFlow.emit(BarCodeEvent.RemoveSuccess(collect.flag))
}
