package com.ellano.qrcodeapp.viewmodel

import app.barcode.event.PageEvent

private suspend fun uploadPhotoSuccessCoroutine(
    model: MineViewModel,
    index: Int
) {
    // true marks a successful upload, and index says which image it was.
    model.getEventFlow().emit(PageEvent.UploadImageStatus(true, index))
}
