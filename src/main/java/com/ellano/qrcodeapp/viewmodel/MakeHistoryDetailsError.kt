/*
 * Turns a failed history details call into a toast event on the view model's flow, showing the
 * error's message text.
 */
package com.ellano.qrcodeapp.viewmodel

import app.barcode.event.BarCodeEvent
import network.ApiError

class MakeHistoryDetailsError(
    private val viewModel: HistoryViewModel,
    private val error: ApiError
) {
    suspend fun execute() {
        viewModel.eventFlow.emit(BarCodeEvent.ShowToast(error.errMsg.toString()))
    }
}
