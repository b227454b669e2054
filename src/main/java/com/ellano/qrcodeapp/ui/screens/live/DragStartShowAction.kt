/*
 * Counterpart of DragStartDismissAction: sets the visibility flag back to true and plays a
 * different haptic feedback through the view.
 */
package com.ellano.qrcodeapp.ui.screens.live

import android.view.View

import androidx.compose.runtime.MutableState
import androidx.core.view.ViewCompat

import app.model.LiveCodeContentBean

class DragStartShowAction constructor(
    private val item: LiveCodeContentBean,
    private val view: View,
    private val showState: MutableState<Boolean>
): () -> Unit {
    fun onDragStartShow(){
        // Returning early leaves both the flag and the haptics untouched for the Add entry.
        if (item.type == ContentType.Add) return
        showState.value = true
        // 13: gesture end feedback
        ViewCompat.performHapticFeedback(view, 13)
    }
    override fun invoke() {
        this.onDragStartShow()
    }
}
