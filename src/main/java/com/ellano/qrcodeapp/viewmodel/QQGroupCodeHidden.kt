/*
 * Tells the page to hide the QQ group code, whatever the config says.
 */
package com.ellano.qrcodeapp.viewmodel

import app.barcode.event.PageEvent

/**
 * 隐藏QQ群二维码 事件处理
 */
suspend fun MineViewModel.QQGroupCodeHidden() {
     event.emit(PageEvent.QQGroupConfig(false))
}
