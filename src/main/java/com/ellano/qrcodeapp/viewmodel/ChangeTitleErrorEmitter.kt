/*
 * Shows the message of a failed title change as a toast event on the history view model's event
 * flow.
 */
package com.ellano.qrcodeapp.viewmodel

import app.barcode.event.BarCodeEvent
import network.ApiError

/**
 * 更改二维码/条形码标题错误处理
 */
class ChangeTitleErrorEmitter(
    private val viewModel: HistoryViewModel,
    private val error: ApiError
){

    suspend fun emit() {
        viewModel.eventFlow.emit(BarCodeEvent.ShowToast(error.errMsg.toString()))
    }
}
