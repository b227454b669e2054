/*
 * Reports a successful image upload for the given index by emitting a status event.
 */
package com.ellano.qrcodeapp.viewmodel

import app.barcode.event.PageEvent

internal suspend fun uploadPhotoSuccessCoroutine(
    model: MineViewModel,
    index: Int
) {
    model.event.emit(PageEvent.UploadImageStatus(true, index))
}
