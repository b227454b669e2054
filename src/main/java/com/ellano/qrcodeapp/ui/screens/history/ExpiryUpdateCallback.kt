/*
 * Turns the outcome of an action into UI feedback: success writes true into the caller's
 * sheetVisible state, which any composable reading it observes, and failure shows a toast through
 * ToastUtils.
 */
package com.ellano.qrcodeapp.ui.screens.history

import android.content.Context
import androidx.compose.runtime.MutableState
import com.ellano.qrcodeapp.ui.widget.ToastUtils
import com.ellano.qrcodeapp.utils.ActionCallback

class ExpiryUpdateCallback(
    private val sheetVisible: MutableState<Boolean>,
    private val context: Context,
): ActionCallback {

    override fun onSuccess() {
        sheetVisible.setSheetVisible(true)
    }

    override fun onFailure() {
        ToastUtils.showToast(context, "")
    }

}

/**
 * Private, so only this file uses this setter.
 */
private fun MutableState<Boolean>.setSheetVisible(visible: Boolean) {
    value = visible
}
