/*
 * Starts a file pick for one entry: hides the keyboard, stores the entry's key and a type code in
 * shared state, then launches the picker with a wildcard MIME filter.
 */
package com.ellano.qrcodeapp.ui.screens.live

import android.net.Uri

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.ui.platform.SoftwareKeyboardController

import app.model.LiveCodeContentBean

class PickFileAction constructor(
    private val controller: SoftwareKeyboardController?,
    private val item: LiveCodeContentBean,
    private val launcher: ManagedActivityResultLauncher<Array<String>, Uri?>,
    private val keyState: MutableLongState,
    private val typeState: MutableIntState
) : () -> Unit {
    fun onPickFile(){
        controller?.hide()
        keyState.longValue = item.key
        // 标记文件类型选择器，并记录当前项
        typeState.intValue = 3
        // The result carries only a Uri or null, so the key and type code are stored before
        // launching.
        launcher.launch(arrayOf("*/*"))
    }
    override fun invoke() {
        this.onPickFile()
    }
}
