/*
 * Shows or hides the QQ group code based on the returned config.
 */
package com.ellano.qrcodeapp.viewmodel

import app.barcode.event.PageEvent
import app.model.QQGroupBean

/**
 * QQ群配置返回后的事件处理，isshow 为 "1" 时展示
 */
suspend fun MineViewModel.QQGroupCodeVisible(qqGroupBean: QQGroupBean) {
    // Only the exact string "1" shows the code, and any other value, such as "true", hides it.
    event.emit(PageEvent.QQGroupConfig(qqGroupBean.isshow == "1"))
}
