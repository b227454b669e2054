/*
 * Watches pointer events without end and resets draggingTarget to NONE whenever any pointer in an
 * event is no longer pressed.
 */
package com.ellano.qrcodeapp.ui.components.beautify

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope

suspend fun AwaitPointerEventScope.DraggingTargetReleaseWatcher(
    draggingTarget: MutableState<DraggingTarget>
) {
    while (true) {
        val x = awaitPointerEvent()
        if (x.changes.any {
                !it.pressed
            }) {
            // A pointer was released
            draggingTarget.value = DraggingTarget.NONE
        }
    }
}
