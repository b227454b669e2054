/*
 * Emits a ShowToast event on eventFlow carrying the ApiError's errMsg converted to a string.
 */
package com.ellano.qrcodeapp.viewmodel

import app.barcode.event.BarCodeEvent
import network.ApiError

internal suspend fun HistoryViewModel.removeSingleHistoryErrorEvent(error: ApiError) {
    eventFlow.emit(BarCodeEvent.ShowToast(error.errMsg.toString()))
}
