/*
 * Places the text centred below the barcode once the text's width is known. It then reports the
 * barcode values and the text position, with its extra offsets added, through onCustomChange.
 */
package com.ellano.qrcodeapp.ui.screens.barcode.view

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

private fun TextOffsetUpdater(
    parentWidth: Float,
    barCodeHeightPx: Int,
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
    textEditWidth: MutableIntState,
    barCodeOffset: MutableState<Offset>,
    textOffset: MutableState<Offset>,
    barCodeScale: MutableFloatState,
    barCodeRotation: MutableFloatState,
    textScale: MutableFloatState,
    textRotation: MutableFloatState
) {
    // 若文字控件已测量宽度，将文字水平居中放在条形码下方
    if (textEditWidth.intValue > 0) {
        // With a parent 1080 wide and text 300 wide, x is 390. y leaves a fixed 80 px gap below
        // the barcode's bottom edge. If the width is still 0, meaning not yet measured, the
        // earlier textOffset is kept.
        textOffset.value = Offset(
            x = (parentWidth - textEditWidth.intValue) / 2,
            y = barCodeOffset.value.y + barCodeHeightPx + 80
        )
    }

    // 计算当前文本的位置（加上文字偏移量）
    val currentTextX = textOffset.value.x + textXOffset
    // The extra offsets are added only to the reported value. The stored textOffset stays without
    // them, so they never build up across calls.
    val currentTextY = textOffset.value.y + textYOffset
    val textOffsetValue = Offset(currentTextX, currentTextY)
    // 通过回调通知当前的自定义参数
    onCustomChange(
        barCodeOffset.value, barCodeScale.floatValue, barCodeRotation.floatValue,
        textOffsetValue, textScale.floatValue, textRotation.floatValue
    )
}
