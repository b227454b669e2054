/*
 * Turns upload events from a flow into effects on the H5 QR-code edit screen: toasts, per-item
 * upload status, view-model input updates and navigation to the result screen. emit hands each
 * event to handleEvent, which picks a handler by event type. The collector does not own its state;
 * it writes into the caller's snapshot list, view model, loading dialog, nav controller and back
 * stack. It reads the photo URL, submit result and template id only when an event arrives, so it
 * sees their latest values.
 */
package com.ellano.qrcodeapp.ui.screens.h5code

import android.content.Context
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.navigation.NavController
import app.barcode.event.UploadEvent
import app.model.UploadStatusBean
import app.state.H5QrcodeState
import com.ellano.qrcodeapp.ui.widget.LoadingDialogState
import com.ellano.qrcodeapp.ui.widget.ToastUtils
import com.ellano.qrcodeapp.viewmodel.H5QrCodeViewModel
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

class EditEventCollector(
    private val context: Context,
    private val list: SnapshotStateList<UploadStatusBean>,
    private val model: H5QrCodeViewModel,
    private val loading: LoadingDialogState,
    private val navController: NavController,
    private val templateId: Ref.IntRef,
    private val state: State<H5QrcodeState>
) : FlowCollector<UploadEvent> {
    override suspend fun emit(value: UploadEvent) {
        handleEvent(value)
    }

    /**
     * The when is exhaustive over UploadEvent, so a new event type must be handled here; refresh,
     * music status and load-more events do nothing.
     */
    private suspend fun handleEvent(event: UploadEvent) = when (event) {
        is UploadEvent.ShowToast -> {
            // A refused submit ends the loading shown by the generate button
            loading.hide()
            handleShowToast(event.message)
        }
        is UploadEvent.UploadStatus -> handleUploadStatus(event.isSuccess, event.index, list, model, state)
        is UploadEvent.OnSubmitSuccess -> handleSubmitSuccess(loading, navController, templateId.element, state)
        UploadEvent.OnRefreshSuccess,
        is UploadEvent.UploadMusicStatus,
        UploadEvent.LoadMoreSuccess -> Unit
    }

    private fun handleShowToast(message: String) {
        ToastUtils.showToast(context, message)
    }

    private fun handleUploadStatus(
        isSuccess: Boolean,
        index: Int,
        list: SnapshotStateList<UploadStatusBean>,
        model: H5QrCodeViewModel,
        state: State<H5QrcodeState>
    ) {
        // Replacing the element with a copy lets the SnapshotStateList trigger recomposition.
        // Status is 1 on success and -1 on failure, and the URL is written in both cases. An index
        // outside the list throws.
        list[index] = list[index].copy(
            status = if (isSuccess) 1 else -1,
            url = state.value.h5QrcodePhotoUrl
        )
        // The view model's input image gets the same URL as the list item, so both stay in step.
        model.updateInput {
            copy(image = state.value.h5QrcodePhotoUrl)
        }
    }

    private fun handleSubmitSuccess(
        loading: LoadingDialogState,
        navController: NavController,
        templateId: Int,
        state: State<H5QrcodeState>
    ) {
        loading.hide()
        // Both values go onto the current entry before navigate runs, so they are stored on this
        // screen's entry. If there is no current entry, the safe calls skip the write.
        navController.currentBackStackEntry?.savedStateHandle?.set(
            key = "template_id",
            value = templateId
        )
        navController.currentBackStackEntry?.savedStateHandle?.set(
            key = "result",
            value = state.value.h5qrcodeSubmitResult.url
        )
        navController.navigate("make_qrcode_result")
    }
}
