/*
 * Turns an ApiError's message into a ShowToast event on eventFlow.
 */
package com.ellano.qrcodeapp.viewmodel

import app.barcode.event.BarCodeEvent.ShowToast
import network.ApiError

internal suspend fun HistoryViewModel.emitErrorMessage(error: ApiError) {
    eventFlow.emit(ShowToast("${error.errMsg}"))
}
