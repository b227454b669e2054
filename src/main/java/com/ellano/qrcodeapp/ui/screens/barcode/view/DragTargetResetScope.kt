/*
 * Watches pointer events in an endless loop. It sets the drag target back to NONE as soon as any
 * pointer in an event is no longer pressed.
 */
package com.ellano.qrcodeapp.ui.screens.barcode.view

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope

private suspend fun AwaitPointerEventScope.DragTargetResetScope(draggingTarget: MutableState<DragTarget>) {
    while (true) {
        val changes = awaitPointerEvent().changes
        if (changes.isNotEmpty() && changes.any { !it.pressed }) {
            draggingTarget.value = DragTarget.NONE
        }
    }
}
