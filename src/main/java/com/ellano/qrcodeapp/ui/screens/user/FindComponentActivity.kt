package com.ellano.qrcodeapp.ui.screens.user

import android.content.Context
import android.content.ContextWrapper
import androidx.activity.ComponentActivity

/**
 * The ComponentActivity a (possibly wrapped) context belongs to, or null when there is none.
 */
fun Context.findComponentActivity(): ComponentActivity? {
    var current: Context? = this
    // The search unwraps baseContext until an activity appears. A context that is not a
    // ContextWrapper ends it with null.
    while (current is ContextWrapper) {
        if (current is ComponentActivity) return current
        current = current.baseContext
    }
    return null
}
