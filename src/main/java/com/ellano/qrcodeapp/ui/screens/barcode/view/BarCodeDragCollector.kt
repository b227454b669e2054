/*
 * Turns drag gestures into a running report of the barcode and text layout. Each drag event first
 * changes the text rotation by horizontalStep of the drag amount. It then sends the barcode
 * offset, corrected for scale, and the text offset, shifted by fixed extra offsets, to
 * onCustomChange along with the current scales and rotations.
 */
package com.ellano.qrcodeapp.ui.screens.barcode.view

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * Nothing is written back to barCodeOffset or textOffset here; only textRotation changes, and
 * every other value is read fresh from the states on each event.
 */
private suspend fun PointerInputScope.BarCodeDragCollector(
    barCodeWidthPx: Int,
    textXOffset: Float,
    textYOffset: Float,
    onCustomChange: (
        offset: Offset,
        scale: Float,
        rotation: Float,
        textOffset: Offset,
        textScale: Float,
        textRotation: Float,
    ) -> Unit,
    textRotation: MutableFloatState,
    barCodeOffset: MutableState<Offset>,
    barCodeScale: MutableFloatState,
    textOffset: MutableState<Offset>,
    barCodeRotation: MutableFloatState,
    textScale: MutableFloatState
) {
    // Only onDrag does any work, so nothing is reported when a drag ends or is cancelled. On each
    // event the barcode offset is moved back by half the width times (scale − 1). For example,
    // width 200, scale 1.5 and x 50 give 50 − 100 × 0.5 = 0. The half width is integer division,
    // so a width of 201 also gives 100.
    detectDragGestures(
        onDrag = { change, dragAmount ->
            // 根据拖动量更新文字旋转角度
            textRotation.floatValue -= horizontalStep(dragAmount)
            //记录条形码的位置
            val barcodeCurrentOffset = Offset(
                x = barCodeOffset.value.x - (barCodeWidthPx / 2 * (barCodeScale.floatValue - 1)),
                y = barCodeOffset.value.y - barCodeWidthPx / 2 * (barCodeScale.floatValue - 1)
            )
            val textCurrentOffset = Offset(
                x = textOffset.value.x + textXOffset,
                y = textOffset.value.y + textYOffset
            )
            onCustomChange(
                barcodeCurrentOffset,
                barCodeScale.floatValue,
                barCodeRotation.floatValue,
                textCurrentOffset,
                textScale.floatValue,
                textRotation.floatValue
            )
        },
        onDragStart = {
        },
        onDragEnd = {
        },
        onDragCancel = {
        }
    )
}
