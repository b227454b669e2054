/*
 * Reports a successful title change by emitting the new title with the record id on the view
 * model's event flow.
 */
package com.ellano.qrcodeapp.viewmodel

import app.barcode.event.BarCodeEvent

/**
 * 更改二维码标题信息发射器
 */
class ChangeDetailsTitleEmitter(
    private val viewModel: HistoryViewModel,
    private val title: String,
    private val id: Int
){

    suspend fun emit() {
        viewModel.eventFlow.emit(BarCodeEvent.QrcodeChangeTitleSuccess(title, id))
    }
}
