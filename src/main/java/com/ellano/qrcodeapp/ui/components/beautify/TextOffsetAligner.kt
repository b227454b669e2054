/*
 * Positions the text relative to the QR code and reports the layout, with the text offset shifted
 * by fixed extra amounts.
 */
package com.ellano.qrcodeapp.ui.components.beautify

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

fun TextOffsetAligner(
    parentWidth: Float,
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
    textEditWidth: MutableState<Int>,
    qrCodeOffset: MutableState<Offset>,
    textOffset: MutableState<Offset>,
    qrCodeScale: MutableFloatState,
    qrCodeRotation: MutableFloatState,
    textScale: MutableFloatState,
    textRotation: MutableFloatState
) {
    // 文字水平居中，放在二维码下方
    if (textEditWidth.value > 0) {
        // This only runs once the measured text width is positive. Otherwise the previous
        // textOffset is kept. For example, a parent width of 1080, a text width of 400, a QR y of
        // 660 and qrCodePx 600 give (340, 1340).
        textOffset.value = Offset(
            x = (parentWidth - textEditWidth.value) / 2f,
            y = qrCodeOffset.value.y + qrCodePx + 80
        )
    }
    // This applies the same shift that the drag handler uses, so both report text offsets on the
    // same basis.
    val adjustedTextOffset = Offset(
        x = textOffset.value.x + textXOffset,
        y = textOffset.value.y + textYOffset
    )
    // The QR offset is passed as stored here, without the scale correction applied while dragging.
    onCustomChange.invoke(
        qrCodeOffset.value,
        qrCodeScale.value,
        qrCodeRotation.value,
        adjustedTextOffset,
        textScale.value,
        textRotation.value
    )
}
