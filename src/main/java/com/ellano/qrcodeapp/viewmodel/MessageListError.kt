/*
 * Reports a failed message-list load to the page as a toast showing the error text.
 */
package com.ellano.qrcodeapp.viewmodel

import app.barcode.event.PageEvent
import network.ApiError

/**
 * 消息数据加载错误事件逻辑
 */
suspend fun MineViewModel.MessageListError(error: ApiError) {
    event.emit(PageEvent.ShowToast(error.errMsg.toString()))
}
