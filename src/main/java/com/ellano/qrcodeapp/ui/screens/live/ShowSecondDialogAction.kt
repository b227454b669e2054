/*
 * Same three steps as ShowFlagDialogAction: hide the keyboard, record the entry's key, raise the
 * given flag; which dialog opens depends only on which flag the caller passes in.
 */
package com.ellano.qrcodeapp.ui.screens.live

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.SoftwareKeyboardController

import app.model.LiveCodeContentBean

class ShowSecondDialogAction constructor(
    private val controller: SoftwareKeyboardController?,
    private val item: LiveCodeContentBean,
    private val keyState: MutableLongState,
    private val flagState: MutableState<Boolean>
): () -> Unit {
    fun onShowSecondDialog(){
        controller?.hide()
        keyState.longValue = item.key
        flagState.value = true
    }
    override fun invoke() {
        this.onShowSecondDialog()
    }
}
