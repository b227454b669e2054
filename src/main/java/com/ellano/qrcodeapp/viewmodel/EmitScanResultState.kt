/*
 * Reports an ApiError as a BarCodeError event, then emits both the refresh and load-more success
 * events in that order, whichever request failed.
 */
package com.ellano.qrcodeapp.viewmodel

import app.barcode.event.BarCodeEvent.BarCodeError
import app.barcode.event.BarCodeEvent.BarCodeLoadMoreSuccess
import app.barcode.event.BarCodeEvent.BarCodeRefreshSuccess
import network.ApiError

internal suspend fun HistoryViewModel.emitScanResultState(error: ApiError) {
    eventFlow.emit(BarCodeError("${error.errMsg}"))
    eventFlow.emit(BarCodeRefreshSuccess)
    eventFlow.emit(BarCodeLoadMoreSuccess)
}
