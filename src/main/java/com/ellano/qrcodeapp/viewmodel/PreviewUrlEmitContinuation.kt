/*
 * Wraps the link in PreviewEvent.PreviewUrl and emits it through _event, suspending the caller.
 */
package com.ellano.qrcodeapp.viewmodel

import app.barcode.event.PreviewEvent

suspend fun LiveCodeViewModel.previewUrlEmit(previewUrl: String) {
    _event.emit(PreviewEvent.PreviewUrl(previewUrl))
}
