/*
 * Emits a BarcodeChangeTitleSuccess event carrying the new title and its id.
 */
package com.ellano.qrcodeapp.viewmodel

import app.barcode.event.BarCodeEvent.BarcodeChangeTitleSuccess

internal suspend fun HistoryViewModel.emitTitleEdit(content: String, id: Int) {
    eventFlow.emit(BarcodeChangeTitleSuccess(content, id))
}
