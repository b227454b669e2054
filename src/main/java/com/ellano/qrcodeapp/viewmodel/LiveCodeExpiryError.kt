/*
 * Turns a failed live code expiry update into a toast event on the view model's flow, showing the
 * error message.
 */
package com.ellano.qrcodeapp.viewmodel

import app.barcode.event.BarCodeEvent
import network.ApiError

class LiveCodeExpiryError(
    private val viewModel: HistoryViewModel,
    private val error: ApiError
) {
    suspend fun execute() {
        viewModel.eventFlow.emit(BarCodeEvent.ShowToast(error.errMsg.toString()))

    }
}
