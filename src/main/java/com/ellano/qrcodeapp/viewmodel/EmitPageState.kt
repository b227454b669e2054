package com.ellano.qrcodeapp.viewmodel

import app.barcode.event.BarCodeEvent.BarCodeLoadMoreSuccess
import app.barcode.event.BarCodeEvent.BarCodeRefreshSuccess

// The first page counts as a refresh, later pages as load-more.
internal suspend fun HistoryViewModel.emitPageState(page: Int) {
    // Exactly one completion event per page, so the refresh or load-more indicator that started
    // stops.
    eventFlow.emit(if (page == 1) BarCodeRefreshSuccess else BarCodeLoadMoreSuccess)
}
