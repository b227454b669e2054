/*
 * Shows short toasts; the top-level showToast only forwards to the object, so both ways of calling
 * behave alike.
 */
package com.ellano.qrcodeapp.ui.widget

import android.content.Context
import android.widget.Toast

/**
 * Short toasts for the Compose pages.
 */
object ToastUtils {
    fun showToast(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}

fun showToast(context: Context, message: String) {
    ToastUtils.showToast(context, message)
}
