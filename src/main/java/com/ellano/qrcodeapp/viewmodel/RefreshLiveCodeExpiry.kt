/*
 * Emits the data-free UpdateLiveCodeExpirySuccess event on the view model's event flow.
 */
package com.ellano.qrcodeapp.viewmodel

import app.barcode.event.BarCodeEvent

class RefreshLiveCodeExpiry(private val viewModel: HistoryViewModel) {
    suspend fun execute() {
        viewModel.eventFlow.emit(BarCodeEvent.UpdateLiveCodeExpirySuccess)
    }

}
