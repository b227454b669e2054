/*
 * Handles a boolean selection change for one entry: the new value goes into both checkedState and
 * markedState, and the entry's key becomes the shared selected key whether the value is true or
 * false.
 */
package com.ellano.qrcodeapp.ui.screens.live

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState

import app.model.LiveCodeContentBean

class SelectionChangeAction constructor(
    private val item: LiveCodeContentBean,
    private val checkedState: MutableState<Boolean>,
    private val keyState: MutableLongState,
    private val markedState: MutableState<Boolean>) : (Boolean) -> Unit {
    fun onSelectionChanged(b:Boolean){
        checkedState.value = b
        keyState.longValue = item.key
        markedState.value = b
    }
    override fun invoke(b: Boolean) {
        this.onSelectionChanged(b)
    }
}
