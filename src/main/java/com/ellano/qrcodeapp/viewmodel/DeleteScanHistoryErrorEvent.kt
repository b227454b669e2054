/*
 * Emits a ShowToast event on the view model's eventFlow, carrying the ApiError's errMsg converted
 * to a string.
 */
package com.ellano.qrcodeapp.viewmodel

import app.barcode.event.BarCodeEvent
import network.ApiError

internal suspend fun HistoryViewModel.deleteScanHistoryErrorEvent(error: ApiError) {
    eventFlow.emit(BarCodeEvent.ShowToast(error.errMsg.toString()))
}
