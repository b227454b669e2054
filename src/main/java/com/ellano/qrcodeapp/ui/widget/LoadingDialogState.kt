package com.ellano.qrcodeapp.ui.widget

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.ellano.qrcodeapp.ui.widget.dialog.LoadingDialog

/**
 * Whether a page's loading dialog shows; show() before a request, hide() when its answer arrives.
 */
class LoadingDialogState {
    /**
     * Only show() and hide() change this. It is Compose state, so showLoadingDialog redraws when
     * it flips.
     */
    var visible by mutableStateOf(false)
        private set

    fun show() {
        visible = true
    }

    fun hide() {
        visible = false
    }
}

@Composable
fun rememberLoadingDialogState(): LoadingDialogState = remember { LoadingDialogState() }

/**
 * This gives the same remembered state as rememberLoadingDialogState.
 */
@Composable
fun rememberLoadingState(): LoadingDialogState = rememberLoadingDialogState()

/** 显示加载提示：state 显示时盖上加载框 */
@Composable
fun showLoadingDialog(state: LoadingDialogState) {
    LoadingDialog(visible = state.visible)
}
