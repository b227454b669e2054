/*
 * Responds to drag gestures on the beautify canvas by turning each drag movement into a QR code
 * rotation and then reporting the full layout through onCustomChange. A drag changes only
 * qrCodeRotation. The other states are read, not written, and two offsets are derived from them
 * before every report, so the callback receives a fresh snapshot on each drag event.
 */
package com.ellano.qrcodeapp.ui.components.beautify

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * Must be called from a pointer input coroutine. It suspends until the gesture detector finishes.
 */
suspend fun PointerInputScope.CustomDragDetector(
    qrCodePx: Float,
    textXOffset: Float,
    textYOffset: Float,
    onCustomChange: (
        qrToneOffset: Offset,
        qrToneScale: Float,
        qrToneRotation: Float,
        textToneOffset: Offset,
        textToneScale: Float,
        textToneRotation: Float
    ) -> Unit,
    qrCodeRotation: MutableFloatState,
    qrCodeOffset: MutableState<Offset>,
    qrCodeScale: MutableFloatState,
    textOffset: MutableState<Offset>,
    textScale: MutableFloatState,
    textRotation: MutableFloatState
) {
    // Start, end and cancel are no-ops, so a cancelled drag keeps whatever rotation has already
    // been applied. The QR offset is shifted by half the size gained through scaling. For example,
    // qrCodePx 200 at scale 1.5 subtracts 50 from x and y, and scale 0.5 adds 50.
    detectDragGestures(
        onDragStart = { },
        onDragEnd = { },
        onDragCancel = { },
        onDrag = { change, dragAmount ->
            qrCodeRotation.value -= dragToRotation(dragAmount)
            val qrToneOffset = Offset(
                x = qrCodeOffset.value.x - (qrCodePx / 2 * (qrCodeScale.value - 1f)),
                y = qrCodeOffset.value.y - (qrCodePx / 2 * (qrCodeScale.value - 1f))
            )
            val textToneOffset = Offset(
                x = textOffset.value.x + textXOffset,
                y = textOffset.value.y + textYOffset
            )
            onCustomChange.invoke(
                qrToneOffset,
                qrCodeScale.value,
                qrCodeRotation.value,
                textToneOffset,
                textScale.value,
                textRotation.value
            )
        }
    )
}
