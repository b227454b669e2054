/*
 * Ends a scan-history load by emitting refresh or load-more completion, depending on the view
 * model's isRefresh flag.
 */
package com.ellano.qrcodeapp.viewmodel

import app.barcode.event.BarCodeEvent

/**
 * 扫描记录状态信息发射器
 */
class ScanHistoryStateEmitter(
    private val viewModel: HistoryViewModel
){

    suspend fun emit() {
        // Unlike the generated-code state emitter, this one sends no LoadingDismiss event.
        viewModel.eventFlow.emit(
            if (viewModel.isRefresh) BarCodeEvent.RefreshSuccess else BarCodeEvent.LoadMoreSuccess
        )
    }

}
