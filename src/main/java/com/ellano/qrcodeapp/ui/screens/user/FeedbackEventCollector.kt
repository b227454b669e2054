/*
 * Collects one-shot page events from the view model for as long as this composable stays in
 * composition and turns them into UI effects. A toast event shows a message, and either link event
 * hides the loading dialog and sets the url and flag states that the caller observes. Every other
 * event is ignored.
 */
package com.ellano.qrcodeapp.ui.screens.user

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import com.ellano.qrcodeapp.ui.widget.LoadingDialogState
import com.ellano.qrcodeapp.ui.widget.ToastUtils
import com.ellano.qrcodeapp.viewmodel.MineViewModel
import app.barcode.event.PageEvent

@Composable
internal fun FeedbackEventCollector(
    model: MineViewModel,
    context: Context,
    loadingState: LoadingDialogState,
    urlState: MutableState<String>,
    flagState: MutableState<Boolean>
) {
    // Because the key is Unit, collection starts once and does not restart on recomposition, so
    // the running coroutine keeps the arguments it first captured; it is cancelled when the
    // composable leaves composition.
    LaunchedEffect(Unit) {
        model.events.collect { event ->
            when (event) {
                is PageEvent.ShowToast -> {
                    ToastUtils.showToast(context, event.message)
                }

                is PageEvent.UserAgreementPath -> {
                    loadingState.hide()
                    // The url is written before the flag, so anything reacting to the flag turning
                    // true already sees the new url.
                    urlState.value = event.url
                    flagState.value = true
                }

                is PageEvent.PrivacyPolicyPath -> {
                    loadingState.hide()
                    urlState.value = event.url
                    flagState.value = true
                }

                else -> {

                }
            }
        }
    }
}
