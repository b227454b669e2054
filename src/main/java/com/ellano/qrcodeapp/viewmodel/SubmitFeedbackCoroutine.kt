package com.ellano.qrcodeapp.viewmodel

import app.barcode.event.PageEvent

private suspend fun submitFeedbackCoroutine(
    model: MineViewModel
) {
    // Emits only a success event; this function sends no request itself.
    model.getEventFlow().emit(PageEvent.FeedbackSubmitSuccess)
}
