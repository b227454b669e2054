package com.ellano.qrcodeapp.viewmodel

import app.barcode.event.PreviewEvent

/**
 * Tells observers that preview setup finished.
 */
suspend fun LiveCodeViewModel.previewInitSuccess() {
    event.emit(PreviewEvent.InitSuccess)
}
