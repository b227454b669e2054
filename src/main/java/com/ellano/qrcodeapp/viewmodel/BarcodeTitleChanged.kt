/*
 * Emits a success event carrying the new barcode title and id on the view model's shared event
 * flow.
 */
package com.ellano.qrcodeapp.viewmodel

import app.barcode.event.BarCodeEvent

class BarcodeTitleChanged(
    private val viewModel: HistoryViewModel,
    private val title: String,
    private val id: Int,
) {
    suspend fun execute() {
        viewModel.eventFlow.emit(BarCodeEvent.BarcodeChangeTitleSuccess(title, id))
    }
}
