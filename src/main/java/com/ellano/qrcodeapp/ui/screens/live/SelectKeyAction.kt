/*
 * Marks an entry as the current one by writing its key into shared state after hiding the
 * keyboard; no dialog or flag is raised.
 */
package com.ellano.qrcodeapp.ui.screens.live

import androidx.compose.runtime.MutableLongState
import androidx.compose.ui.platform.SoftwareKeyboardController

import app.model.LiveCodeContentBean

class SelectKeyAction constructor(
    private val controller: SoftwareKeyboardController?,
    private val item: LiveCodeContentBean,
    private val keyState: MutableLongState) : () -> Unit {
    fun onSelectKey(){
        controller?.hide()
        keyState.longValue = item.key
    }
    override fun invoke() {
        this.onSelectKey()
    }
}
