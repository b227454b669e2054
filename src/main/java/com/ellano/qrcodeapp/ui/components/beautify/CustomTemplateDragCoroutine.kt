/*
 * Turns drag gestures on a Compose pointer input scope into updates of a custom QR code and text
 * layout. invoke starts drag detection, and each drag step goes to applyDragChange, which changes
 * the text rotation from the drag amount, derives QR code and text positions from the shared
 * offset, scale and rotation states, and reports all six values through onCustomChange. The states
 * are shared with the caller; only textRotation is written here, the rest are only read.
 */
package com.ellano.qrcodeapp.ui.components.beautify

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.ui.geometry.Offset

/**
 * 自定义模板拖拽协程处理器
 *
 * 封装拖拽过程中的手势处理逻辑
 */
class CustomTemplateDragCoroutine(
    private val qrCodePx: Float,
    private val textXOffset: Float,
    private val textYOffset: Float,
    private val onCustomChange: (
        qrCodeCenter: Offset,
        qrSize: Float,
        qrRotation: Float,
        textCenter: Offset,
        textSize: Float,
        textRotation: Float
    ) -> Unit,
    private val textRotation: androidx.compose.runtime.MutableFloatState,
    private val qrCodeOffset: androidx.compose.runtime.MutableState<Offset>,
    private val qrCodeScale: androidx.compose.runtime.MutableFloatState,
    private val textOffset: androidx.compose.runtime.MutableState<Offset>,
    private val qrCodeRotation: androidx.compose.runtime.MutableFloatState,
    private val textScale: androidx.compose.runtime.MutableFloatState
) {
    /**
     * Suspends inside detectDragGestures, which keeps handling one drag after another until the
     * coroutine running this pointer input block is cancelled.
     */
    suspend fun invoke(scope: androidx.compose.ui.input.pointer.PointerInputScope) {
        scope.detectDragGestures(
            onDragStart = { onDragStart(it) },
            onDragEnd = { onDragEnd() },
            onDragCancel = { onDragCancel() }
        ) { change, dragAmount ->
            applyDragChange(
                qrCodePx = qrCodePx,
                textXOffset = textXOffset,
                textYOffset = textYOffset,
                onCustomChange = onCustomChange,
                textRotation = textRotation,
                qrCodeOffset = qrCodeOffset,
                qrCodeScale = qrCodeScale,
                textOffset = textOffset,
                qrCodeRotation = qrCodeRotation,
                textScale = textScale,
                change = change,
                dragAmount = dragAmount
            )
        }
    }

    private fun onDragStart(offset: Offset) {
        // 拖拽开始
    }

    private fun onDragEnd() {
        // 拖拽结束
    }

    private fun onDragCancel() {
        // 拖拽取消
    }

    /**
     * The call in invoke passes this object's own properties, so each step reads the same shared
     * states. The QR point shifts both axes by half of qrCodePx times (scale − 1): with qrCodePx
     * 200, scale 1.5 and offset (100, 100) it becomes (50, 50), and at scale 1 the offset passes
     * through unchanged.
     */
    private fun applyDragChange(
        qrCodePx: Float,
        textXOffset: Float,
        textYOffset: Float,
        onCustomChange: (
            qrCodeCenter: Offset,
            qrSize: Float,
            qrRotation: Float,
            textCenter: Offset,
            textSize: Float,
            textRotation: Float
        ) -> Unit,
        textRotation: androidx.compose.runtime.MutableFloatState,
        qrCodeOffset: androidx.compose.runtime.MutableState<Offset>,
        qrCodeScale: androidx.compose.runtime.MutableFloatState,
        textOffset: androidx.compose.runtime.MutableState<Offset>,
        qrCodeRotation: androidx.compose.runtime.MutableFloatState,
        textScale: androidx.compose.runtime.MutableFloatState,
        change: androidx.compose.ui.input.pointer.PointerInputChange,
        dragAmount: Offset
    ) {
        // 根据拖拽量更新文字旋转角度
        textRotation.floatValue = textRotation.floatValue - dragRotationDelta(dragAmount)

        // 计算绝对位置
        val qrCodeCenter = Offset(
            qrCodeOffset.value.x - qrCodePx / 2 * (qrCodeScale.floatValue - 1f),
            qrCodeOffset.value.y - qrCodePx / 2 * (qrCodeScale.floatValue - 1f)
        )
        // The text point is the stored offset moved by the fixed textXOffset and textYOffset, so
        // textScale does not affect it.
        val textCenter = Offset(
            textOffset.value.x + textXOffset,
            textOffset.value.y + textYOffset
        )

        // Sizes go out as raw scale factors, not multiplied by qrCodePx, and the text rotation is
        // the value just updated above.
        onCustomChange(
            qrCodeCenter,
            qrCodeScale.floatValue,
            qrCodeRotation.floatValue,
            textCenter,
            textScale.floatValue,
            textRotation.floatValue
        )
    }
}
