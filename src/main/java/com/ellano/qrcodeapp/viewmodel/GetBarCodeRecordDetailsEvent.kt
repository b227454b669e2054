/*
 * Wraps the fetched BarCodeRecordGroupBean in a BarCodeRecordDetails event and emits it on
 * eventFlow.
 */
package com.ellano.qrcodeapp.viewmodel

import app.barcode.event.BarCodeEvent
import app.model.BarCodeRecordGroupBean

internal suspend fun HistoryViewModel.detailsEvent(it: BarCodeRecordGroupBean) {
    eventFlow.emit(BarCodeEvent.BarCodeRecordDetails(it))
}
