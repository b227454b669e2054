/*
 * Turns the gallery save result into UI: a toast on failure, and on success the details page's
 * setter is called to show its dialog.
 */
package com.ellano.qrcodeapp.ui.screens.history

import android.content.Context
import com.ellano.qrcodeapp.ui.widget.ToastUtils
import com.ellano.qrcodeapp.utils.ActionCallback

class SaveListenerImpl(
    private val setSaveNoticeShow: (Boolean) -> Unit,
    private val context: Context
) : ActionCallback {
    override fun onFailure() {
        ToastUtils.showToast(context, "保存失败，请稍后重试~")
    }
    
    override fun onSuccess() {
        setSaveNoticeShow(true)
    }
}
