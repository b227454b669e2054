/*
 * Decides which dialog follows a confirm tap: it records the entry's key, asks the view model for
 * that key's images and raises the empty or the filled flag.
 */
package com.ellano.qrcodeapp.ui.screens.live

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.SoftwareKeyboardController

import com.ellano.qrcodeapp.viewmodel.LiveCodeViewModel

import app.model.LiveCodeContentBean

class EmptyCheckConfirmAction constructor(
    private val controller: SoftwareKeyboardController?,
    private val item: LiveCodeContentBean,
    private val model: LiveCodeViewModel,
    private val keyState: MutableLongState,
    private val emptyState: MutableState<Boolean>,
    private val filledState: MutableState<Boolean>): () -> Unit {
    fun onEmptyCheckConfirm(){
        controller?.hide()
        // The key is stored before the lookup, so whichever dialog opens reads the same selected
        // entry from keyState.
        keyState.longValue = item.key
        if (model.getImageList(keyState.longValue).isEmpty()) {
            emptyState.value = true
        } else {
            filledState.value = true
        }
    }
    override fun invoke() {
    this.onEmptyCheckConfirm()
    }
}
