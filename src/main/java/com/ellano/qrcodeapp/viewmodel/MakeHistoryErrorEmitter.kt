/*
 * On a failed history load, shows the error as a toast and ends any refresh or load-more
 * indicator.
 */
package com.ellano.qrcodeapp.viewmodel

import app.barcode.event.BarCodeEvent
import network.ApiError

/**
 * 生成记录错误信息发射器
 */
class MakeHistoryErrorEmitter(
    private val viewModel: HistoryViewModel,
    private val error: ApiError
){

    suspend fun emit() {
        viewModel.eventFlow.emit(BarCodeEvent.ShowToast(error.errMsg.toString()))
        // Both completion events are sent because, unlike the state emitters, this one does not
        // check isRefresh.
        viewModel.eventFlow.emit(BarCodeEvent.RefreshSuccess)
        viewModel.eventFlow.emit(BarCodeEvent.LoadMoreSuccess)
    }

}
