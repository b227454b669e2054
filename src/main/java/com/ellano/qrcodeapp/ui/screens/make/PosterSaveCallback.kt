/*
 * Turns gallery save results into page feedback: success sets the shared flag so the preview page
 * shows its success dialog, while failure only shows a toast.
 */
package com.ellano.qrcodeapp.ui.screens.make

import android.content.Context
import androidx.compose.runtime.MutableState
import com.ellano.qrcodeapp.ui.widget.ToastUtils
import com.ellano.qrcodeapp.utils.ActionCallback

class PosterSaveCallback(
    private val isLoadingDialogShow: MutableState<Boolean>,
    private val context: Context
) :
    ActionCallback {
    override fun onFailure() {
        ToastUtils.showToast(context, "保存失败！")
    }

    override fun onSuccess() {
        setSavingFlag(isLoadingDialogShow, true)
    }
}
