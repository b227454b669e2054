/*
 * Converts between dp and pixels using a supplied Compose Density; pxToDp returns the bare dp
 * number as a Float, not a Dp.
 */
package com.ellano.qrcodeapp.utils

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp

object DpAndPx {

    /**
     * 在密度环境下，将dp转换为px
     *
     * @param density 密度
     * @param dp      dp
     */
    fun dpToPx(density: Density, dp: Dp): Float {
        return density.run { dp.toPx() }
    }

    fun pxToDp(density: Density, px: Int): Float{
        return density.run { px.toDp().value }
    }




}
