/*
 * Keeps a bitmap together with its crop settings (ratio, border width, corner radius, region) and
 * can duplicate the bitmap or free its pixels.
 */
package app.image2

import android.graphics.Bitmap
import android.graphics.RectF

class BitmapCrop {
    var bitmap: Bitmap? = null
    var ratio: Float = 0.2f
    var borderWidth: Int = 8
    var cornerRadius: Int = 10
    var region: RectF? = null

    constructor(
        bitmap: Bitmap? = null,
        ratio: Float = 0.2f,
        borderWidth: Int = 8,
        cornerRadius: Int = 10,
        region: RectF? = null
    ) {
        this.bitmap = bitmap
        this.ratio = ratio
        this.borderWidth = borderWidth
        this.cornerRadius = cornerRadius
        this.region = region
    }

    /**
     * Makes a new mutable ARGB_8888 copy of the bitmap, so recycling one instance leaves the other
     * usable; the region RectF is the same object in both.
     */
    fun copy(): BitmapCrop {
        return BitmapCrop(
            bitmap = bitmap?.copy(Bitmap.Config.ARGB_8888, true),
            ratio = ratio,
            borderWidth = borderWidth,
            cornerRadius = cornerRadius,
            region = region
        )
    }

    /**
     * Frees the pixels at most once and clears the field; later calls do nothing.
     */
    fun recycleBitmap() {
        bitmap?.run {
            if (!isRecycled){
                recycle()
                bitmap = null
            }
        }
    }
}
