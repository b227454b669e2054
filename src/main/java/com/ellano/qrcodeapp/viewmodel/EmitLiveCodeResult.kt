package com.ellano.qrcodeapp.viewmodel

import app.barcode.event.CodeEvent
import app.model.SingleLiveCodeResultBean as LiveCodeResultBean

/**
 * Emits the live-code result to the view model's event flow.
 *
 */
suspend fun EmitLiveCodeResult(
	model: BeautifyViewModel,
	it: LiveCodeResultBean,
	expiry: Int
) = model.eventFlow.emit(
	CodeEvent.StaticCode2LiveCode(
		it.urlString,
		// expiry 4 is reported as -1
		if (expiry == 4) -1 else expiry
	)
)
