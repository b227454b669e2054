package com.ellano.qrcodeapp.viewmodel

import app.barcode.event.PageEvent
import network.ApiError

private suspend fun submitFeedbackErrorCoroutine(
    model: MineViewModel,
    error: ApiError
) {
    // Calling toString on a null errMsg gives the text "null", not an exception.
    model.getEventFlow().emit(PageEvent.ShowToast(error.errMsg.toString()))
}
