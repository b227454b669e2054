/*
 * Tells the page how to apply a loaded message page: page 1 replaces the list, and any other page
 * appends.
 */
package com.ellano.qrcodeapp.viewmodel

import app.barcode.event.PageEvent

/**
 * 消息列表加载后发出刷新（第一页）或加载更多事件
 */
suspend fun MineViewModel.MessageListPageEvent(page: Int) {
    // Any page number other than 1, including 0 or a negative number, is treated as load-more.
    val pageRev = if (page == 1) {
        PageEvent.MessageRefresh
    } else {
        PageEvent.MessageLoadMore
    }
    event.emit(pageRev)
}
