/*
 * Turns page events from a flow into UI updates. Message events show a toast. For either
 * legal-document path event, it hides the loading dialog, writes the URL into urlState and sets
 * loadingVisibleState to true; the caller owns both of those state holders.
 */
package com.ellano.qrcodeapp.ui.widget.dialog

import android.content.Context
import androidx.compose.runtime.MutableState
import com.ellano.qrcodeapp.ui.widget.LoadingDialogState
import com.ellano.qrcodeapp.ui.widget.ToastUtils
import kotlinx.coroutines.flow.FlowCollector
import app.barcode.event.PageEvent

class AccountEventCollector(
    val context: Context,
    val loadingState: LoadingDialogState,
    val urlState: MutableState<String>,
    val loadingVisibleState: MutableState<Boolean>,
) : FlowCollector<PageEvent> {
    /**
     * Each emitted event is handled on the collecting coroutine before the next one is taken.
     */
    override suspend fun emit(value: PageEvent) {
        handleAccountEvent(value)
    }

    private suspend fun handleAccountEvent(event: PageEvent) {
        // Both path events do identical work, and any other PageEvent subtype is ignored.
        when (event) {
            is PageEvent.ShowToast -> {
                ToastUtils.showToast(context, event.message)
            }

            is PageEvent.UserAgreementPath -> {
                loadingState.hide()
                // The URL is written before the flag, so both are updated by the time
                // loadingVisibleState reads true.
                urlState.value = event.url
                loadingVisibleState.value = true
            }

            is PageEvent.PrivacyPolicyPath -> {
                loadingState.hide()
                urlState.value = event.url
                loadingVisibleState.value = true
            }

            else -> {}
        }
    }
}
