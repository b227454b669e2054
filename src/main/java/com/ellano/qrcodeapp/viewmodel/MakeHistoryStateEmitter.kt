/*
 * Ends a history load by emitting refresh or load-more completion, chosen by isRefresh, and then
 * dismissing the loading indicator.
 */
package com.ellano.qrcodeapp.viewmodel

import app.barcode.event.BarCodeEvent

/**
 * 生成记录状态信息发射器
 */
class MakeHistoryStateEmitter(
    private val viewModel: HistoryViewModel
){

    suspend fun emit() {
        // isRefresh is read when emit runs, so it must still describe the request that just
        // finished.
        viewModel.eventFlow.emit(
            if (viewModel.isRefresh) BarCodeEvent.RefreshSuccess else BarCodeEvent.LoadMoreSuccess
        )

        viewModel.eventFlow.emit(
            BarCodeEvent.LoadingDismiss
        )
    }

}
