/*
 * Sets the first layout of the barcode editor. It shrinks the barcode if it is too wide, sets the
 * maximum scale and centres the bitmap. It then reports the resulting parameters through
 * onCustomChange.
 */
package com.ellano.qrcodeapp.ui.screens.barcode.view

import android.graphics.Bitmap
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

/**
 * The order matters, because the scale limit and the centring both read editBarCode after any
 * shrinking.
 */
private fun BarCodeLayoutInitializer(
    barCodeWidthPx: Int,
    parentWidth: Float,
    barCode: Bitmap,
    parentHeight: Float,
    onCustomChange: (
        offset: Offset,
        scale: Float,
        rotation: Float,
        textOffset: Offset,
        textScale: Float,
        textRotation: Float,
    ) -> Unit,
    editBarCode: MutableState<Bitmap>,
    scaleMax: MutableFloatState,
    barCodeOffset: MutableState<Offset>,
    barCodeScale: MutableFloatState,
    barCodeRotation: MutableFloatState,
    textOffset: MutableState<Offset>,
    textScale: MutableFloatState,
    textRotation: MutableFloatState
) {
    // 如果条形码宽度不小于编辑布局宽度，缩小到 2/3
    if (barCodeWidthPx >= parentWidth) {
        // This only runs when the barcode is at least as wide as the parent. A 600×300 source
        // becomes 400×200, using integer division. Otherwise editBarCode keeps whatever value it
        // already holds.
        editBarCode.value = Bitmap.createScaledBitmap(
            barCode,
            barCode.width * 2 / 3, barCode.height * 2 / 3, true
        )
    }
    // This is the scale at which the edited bitmap fills the parent's width. For example, 1080 /
    // 400 gives 2.7.
    scaleMax.floatValue = parentWidth / editBarCode.value.width

    // 初始化时，条形码布局居中
    barCodeOffset.value = Offset(
        x = (parentWidth - editBarCode.value.width) / 2,
        y = (parentHeight - editBarCode.value.height) / 2
    )
    "编辑布局的宽度=>${parentWidth}  高度=>$parentHeight"
    "初始位置的x=>${barCodeOffset.value.x}  y=>${barCodeOffset.value.y}"

    // 通过回调通知当前的自定义参数
    onCustomChange(
        barCodeOffset.value, barCodeScale.floatValue, barCodeRotation.floatValue,
        textOffset.value, textScale.floatValue, textRotation.floatValue
    )
}
