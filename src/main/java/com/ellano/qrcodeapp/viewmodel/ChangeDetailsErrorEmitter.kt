/*
 * Turns a failed request's ApiError into a toast event on the history view model's shared event
 * flow.
 */
package com.ellano.qrcodeapp.viewmodel

import app.barcode.event.BarCodeEvent
import network.ApiError

/**
 * 更改二维码/条形码明细错误信息发射器
 */
class ChangeDetailsErrorEmitter(
    private val viewModel: HistoryViewModel,
    private val error: ApiError
) {

    suspend fun emit() {
        // emit is suspend, so it must run inside a coroutine.
        viewModel.eventFlow.emit(BarCodeEvent.ShowToast(error.errMsg.toString()))
    }

}
