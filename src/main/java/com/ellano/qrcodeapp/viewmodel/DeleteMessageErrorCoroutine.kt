package com.ellano.qrcodeapp.viewmodel

import app.barcode.event.PageEvent
import network.ApiError

private suspend fun deleteMessageErrorCoroutine(
    model: MineViewModel,
    error: ApiError
) {
    model.getEventFlow().emit(PageEvent.ShowToast(error.errMsg.toString()))
}
