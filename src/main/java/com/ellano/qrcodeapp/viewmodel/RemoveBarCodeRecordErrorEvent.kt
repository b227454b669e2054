/*
 * Emits a ShowToast event on eventFlow with the ApiError's errMsg turned into a string.
 */
package com.ellano.qrcodeapp.viewmodel

import app.barcode.event.BarCodeEvent
import network.ApiError

internal suspend fun HistoryViewModel.errorEvent(error: ApiError) {
    eventFlow.emit(BarCodeEvent.ShowToast(error.errMsg.toString()))
}
