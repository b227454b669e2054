/*
 * Emits a success event carrying the new QR code title content and id on the view model's event
 * flow.
 */
package com.ellano.qrcodeapp.viewmodel

import app.barcode.event.BarCodeEvent

class QrCodeTitleChanged(
    private val viewModel: HistoryViewModel,
    private val content: String,
    private val id: Int,

    ) {
    suspend fun execute() {
        viewModel.eventFlow.emit(BarCodeEvent.QrcodeChangeTitleSuccess(content, id))
    }
}
