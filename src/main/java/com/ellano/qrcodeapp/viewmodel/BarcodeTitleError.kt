/*
 * Reports an API failure to the UI by emitting a toast event with the error's message text.
 */
package com.ellano.qrcodeapp.viewmodel

import app.barcode.event.BarCodeEvent
import network.ApiError

class BarcodeTitleError(private val viewModel: HistoryViewModel, private val error: ApiError) {
    suspend fun execute() {
        viewModel.eventFlow.emit(BarCodeEvent.ShowToast(error.errMsg.toString()))
    }
}
