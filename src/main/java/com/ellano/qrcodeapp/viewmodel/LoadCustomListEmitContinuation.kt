/*
 * Emits PreviewEvent.InitSuccess through _event, suspending the caller while the emit runs.
 */
package com.ellano.qrcodeapp.viewmodel

import app.barcode.event.PreviewEvent

suspend fun LiveCodeViewModel.previewInitSuccess() {
    _event.emit(PreviewEvent.InitSuccess)
}
