/*
 * Emits the data-free DeleteSuccess event on the view model's event flow.
 */
package com.ellano.qrcodeapp.viewmodel

import app.barcode.event.BarCodeEvent

class MakeHistoryDetailsRefresh(private val viewModel: HistoryViewModel) {
    suspend fun execute() {
        viewModel.eventFlow.emit(BarCodeEvent.DeleteSuccess)
    }

}
