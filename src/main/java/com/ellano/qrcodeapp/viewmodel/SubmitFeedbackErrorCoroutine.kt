/*
 * Shows a toast with the error message when submitting feedback fails.
 */
package com.ellano.qrcodeapp.viewmodel

import app.barcode.event.PageEvent
import network.ApiError

internal suspend fun submitFeedbackErrorCoroutine(
    model: MineViewModel,
    error: ApiError
) {
    model.event.emit(PageEvent.ShowToast(error.errMsg.toString()))
}
