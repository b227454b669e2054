/*
 * Each function unwraps or assigns the value of a Compose state holder with no check or
 * conversion, so a write through any of them is seen by every composable reading that same state,
 * just as a direct assignment would be.
 */
package com.ellano.qrcodeapp.ui.screens.template

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.model.PayConfigBean
import app.state.TemplateState

// Reads and writes of the template pages' Compose states, as their parts call them.

internal fun readTemplateViewState(state: State<TemplateState>): TemplateState = state.value

internal fun readPendingFlag(state: MutableState<Boolean>): Boolean = state.value

internal fun MutableState<Boolean>.writeSentFlag(value: Boolean) {
    this.value = value
}

internal fun readStringState(state: MutableState<String>): String = state.value

internal fun writeStringState(state: MutableState<String>, value: String) {
    state.value = value
}

internal fun writeFlagState(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

internal fun writePayConfigState(state: MutableState<PayConfigBean>, value: PayConfigBean) {
    state.value = value
}

/**
 * Sets intValue, which stores the int without boxing it.
 */
internal fun writeIconRes(state: MutableIntState, value: Int) {
    state.intValue = value
}
