/*
 * Identical steps to the other dialog actions; the caller supplies the flag, so this class alone
 * does not fix which dialog appears, only that keyState holds this entry's key when it does.
 */
package com.ellano.qrcodeapp.ui.screens.live

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.SoftwareKeyboardController

import app.model.LiveCodeContentBean

class ShowThirdDialogAction constructor(
    private val controller: SoftwareKeyboardController?,
    private val item: LiveCodeContentBean,
    private val keyState: MutableLongState,
    private val flagState: MutableState<Boolean>
):() -> Unit {
    fun onShowThirdDialog(){
        controller?.hide()
        keyState.longValue = item.key
        flagState.value = true
    }
    override fun invoke() {
        this.onShowThirdDialog()
    }
}
