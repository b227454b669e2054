/*
 * Opens a dialog for one entry by hiding the keyboard, storing the entry's key, then setting the
 * caller's flag to true.
 */
package com.ellano.qrcodeapp.ui.screens.live

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.SoftwareKeyboardController

import app.model.LiveCodeContentBean

class ShowFlagDialogAction constructor(
    private val controller: SoftwareKeyboardController?,
    private val item: LiveCodeContentBean,
    private val keyState: MutableLongState,
    private val flagState: MutableState<Boolean>): () -> Unit {
    fun onShowFlagDialog(){
        controller?.hide()
        // The key is written before the flag, so the dialog shown by the flag reads this entry's
        // key.
        keyState.longValue = item.key
        flagState.value = true
    }
    override fun invoke() {
        this.onShowFlagDialog()
    }
}
