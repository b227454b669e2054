/*
 * Moves the QR code to the center of its parent and then reports the resulting layout through
 * onCustomChange.
 */
package com.ellano.qrcodeapp.ui.components.beautify

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

fun QrCodeCenterer(
    parentWidth: Float,
    qrCodePx: Float,
    parentHeight: Float,
    onCustomChange: (
        qrToneOffset: Offset,
        qrToneScale: Float,
        qrToneRotation: Float,
        textToneOffset: Offset,
        textToneScale: Float,
        textToneRotation: Float
    ) -> Unit,
    qrCodeOffset: MutableState<Offset>,
    qrCodeScale: MutableFloatState,
    qrCodeRotation: MutableFloatState,
    textOffset: MutableState<Offset>,
    textScale: MutableFloatState,
    textRotation: MutableFloatState
) {
    // The centering uses the unscaled size. For example, a parent of 1080 by 1920 with qrCodePx
    // 600 gives an offset of (240, 660).
    qrCodeOffset.value = Offset(
        x = (parentWidth - qrCodePx) / 2f,
        y = (parentHeight - qrCodePx) / 2f
    )
    // Unlike the drag handler, this passes the QR offset without the scale correction and the text
    // offset without textXOffset or textYOffset.
    onCustomChange.invoke(
        qrCodeOffset.value,
        qrCodeScale.value,
        qrCodeRotation.value,
        textOffset.value,
        textScale.value,
        textRotation.value
    )
}
