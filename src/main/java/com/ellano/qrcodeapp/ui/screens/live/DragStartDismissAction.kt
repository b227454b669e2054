/*
 * On a drag start, clears a caller-owned visibility flag and plays haptic feedback through the
 * given view; the Add placeholder is excluded, so dragging it changes nothing.
 */
package com.ellano.qrcodeapp.ui.screens.live

import android.view.View

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.core.view.ViewCompat

import app.model.LiveCodeContentBean

class DragStartDismissAction constructor(
    private val item: LiveCodeContentBean,
    private val view: View,
    private val showState: MutableState<Boolean>
): (Offset) -> Unit {
    fun onDragStartDismiss(it: Offset){
        if (item.type == ContentType.Add) return
        showState.value = false
        // 12: gesture start feedback
        ViewCompat.performHapticFeedback(view, 12)
    }
    /**
     * Lets the instance be passed directly where an (Offset) -> Unit drag-start lambda is
     * expected.
     */
    override fun invoke(it: Offset) {
       this.onDragStartDismiss(it)
    }
}
