/*
 * Tells the page that feedback was submitted by emitting a success event.
 */
package com.ellano.qrcodeapp.viewmodel

import app.barcode.event.PageEvent

internal suspend fun submitFeedbackCoroutine(
    model: MineViewModel
) {
    model.event.emit(PageEvent.FeedbackSubmitSuccess)
}
