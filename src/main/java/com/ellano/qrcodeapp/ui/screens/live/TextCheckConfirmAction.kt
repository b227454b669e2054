package com.ellano.qrcodeapp.ui.screens.live

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.SoftwareKeyboardController

import com.ellano.qrcodeapp.viewmodel.LiveCodeViewModel

import app.model.LiveCodeContentBean

class TextCheckConfirmAction constructor(
    private val controller: SoftwareKeyboardController?,
    private val item: LiveCodeContentBean,
    private val model: LiveCodeViewModel,
    private val keyState: MutableLongState,
    private val emptyState: MutableState<Boolean>,
    private val filledState: MutableState<Boolean>
): () -> Unit {
    /**
     * Same flow as EmptyCheckConfirmAction, but for a video item: it checks the item's video rather
     * than its pictures.
     */
    fun onTextCheckConfirm(){
        controller?.hide()
        keyState.longValue = item.key
        // No video for this key opens the empty-state dialog; otherwise the filled-state dialog
        // opens.
        if (model.getCodeVideo(keyState.longValue).isEmpty()) {
            emptyState.value = true
        } else {
            filledState.value = true
        }
    }
    override fun invoke() {
        this.onTextCheckConfirm()
    }
}
