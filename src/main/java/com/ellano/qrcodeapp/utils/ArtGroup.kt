/*
 * Holds one drawing group for the art QR renderer: grid points, images, a size in modules and a
 * type code matching the TYPE_ constants.
 */
package com.ellano.qrcodeapp.utils

import android.graphics.Bitmap

//绘制样式类
class ArtGroup {
    
    var points: List<GridPoint> = emptyList()
    var bitmaps: List<Bitmap> = emptyList()
    /**
     * Width and height count modules; drawDecorations multiplies each by the pixel scale per
     * module.
     */
    var width: Int = 0
    var height: Int = 0
    var type: Int = 0

    fun setSize(width: Int, height: Int) {
        this.width = width
        this.height = height
    }
    
    companion object {
        const val TYPE_11: Int = 11

        const val TYPE_12: Int = 12

        const val TYPE_21: Int = 21

        const val TYPE_13: Int = 13

        const val TYPE_31: Int = 31

        const val TYPE_14: Int = 14

        const val TYPE_41: Int = 41

        const val TYPE_22: Int = 22

        const val TYPE_23: Int = 23

        const val TYPE_32: Int = 32
    }
}
