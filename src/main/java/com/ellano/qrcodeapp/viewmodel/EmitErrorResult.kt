package com.ellano.qrcodeapp.viewmodel

import app.barcode.event.CodeEvent
import network.ApiError

/**
 * Emits the error message of a failed request to the view model's event flow.
 *
 */
suspend fun EmitErrorResult(
	model: BeautifyViewModel,
	it: ApiError
) = model.eventFlow.emit(
	CodeEvent.ShowToast(it.errMsg.toString())
)
