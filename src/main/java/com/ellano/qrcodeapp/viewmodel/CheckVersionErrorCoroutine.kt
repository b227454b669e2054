/*
 * Reports a failed version check by emitting a toast event that carries the error message.
 */
package com.ellano.qrcodeapp.viewmodel

import app.barcode.event.PageEvent
import network.ApiError

internal suspend fun checkVersionErrorCoroutine(
    model: MineViewModel,
    error: ApiError
) {
    model.event.emit(PageEvent.ShowToast("版本信息获取失败，" + error.errMsg))
}
