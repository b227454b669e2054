/*
 * Passes fetched version details to the page by emitting a version-info event on the model.
 */
package com.ellano.qrcodeapp.viewmodel

import app.barcode.event.PageEvent
import app.model.VersionBean

internal suspend fun checkVersionUpdateCoroutine(
    model: MineViewModel,
    version: VersionBean
) {
    model.event.emit(PageEvent.VersionInfo(version))
}
