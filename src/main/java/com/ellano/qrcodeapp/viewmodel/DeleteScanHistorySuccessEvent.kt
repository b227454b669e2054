/*
 * Emits the payload-free DeleteSuccess event on eventFlow; it must be called from a coroutine.
 */
package com.ellano.qrcodeapp.viewmodel

import app.barcode.event.BarCodeEvent

internal suspend fun HistoryViewModel.successEvent() {
    eventFlow.emit(BarCodeEvent.DeleteSuccess)
}
