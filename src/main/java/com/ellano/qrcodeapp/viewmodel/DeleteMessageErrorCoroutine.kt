/*
 * Shows a toast with the error message when deleting a message fails.
 */
package com.ellano.qrcodeapp.viewmodel

import app.barcode.event.PageEvent
import network.ApiError

internal suspend fun deleteMessageErrorCoroutine(
    model: MineViewModel,
    error: ApiError
) {
    model.event.emit(PageEvent.ShowToast(error.errMsg.toString()))
}
