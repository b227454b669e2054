/*
 * Emits RemoveSuccess on eventFlow, passing only the flag field of the CollectBean rather than the
 * whole bean.
 */
package com.ellano.qrcodeapp.viewmodel

import app.barcode.event.BarCodeEvent
import model.CollectBean as Collect

internal suspend fun HistoryViewModel.flagEvent(collect: Collect) {
    eventFlow.emit(BarCodeEvent.RemoveSuccess(collect.flag))
}
