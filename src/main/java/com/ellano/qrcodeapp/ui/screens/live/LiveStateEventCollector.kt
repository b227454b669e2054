/*
 * Collects preview events and reacts only to upload progress, copying its total and current values
 * into Compose state and showing the progress bar; all other event types are ignored. The private
 * helpers below each make a single state assignment, and emit calls them in that order.
 */
package com.ellano.qrcodeapp.ui.screens.live

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import app.barcode.event.PreviewEvent
import kotlinx.coroutines.flow.FlowCollector

class LiveStateEventCollector(
    private val totalProgress: MutableLongState,
    private val currentProgress: MutableLongState,
    private val showProgressBar: MutableState<Boolean>
) : FlowCollector<PreviewEvent> {
    override suspend fun emit(value: PreviewEvent) {
        if (value is PreviewEvent.UploadProgress) {
            setTotalProgressValue(totalProgress, value.total)
            setCurrentProgressValue(currentProgress, value.current)
            // This collector only ever sets visibility to true.
            setProgressVisible(showProgressBar, true)
        }
    }
}

private fun setTotalProgressValue(state: MutableLongState, value: Long) {
    state.longValue = value
}

private fun setCurrentProgressValue(state: MutableLongState, value: Long) {
    state.longValue = value
}

private fun setProgressVisible(state: MutableState<Boolean>, visible: Boolean) {
    state.value = visible
}
