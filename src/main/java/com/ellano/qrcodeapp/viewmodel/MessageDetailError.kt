/*
 * Reports a failed message-detail load to the page as a toast showing the error text.
 */
package com.ellano.qrcodeapp.viewmodel

import app.barcode.event.PageEvent
import network.ApiError

/**
 * 消息详情数据加载逻辑错误事件处理
 */
suspend fun MineViewModel.MessageDetailError(error: ApiError) {
    event.emit(PageEvent.ShowToast(error.errMsg.toString()))
}
