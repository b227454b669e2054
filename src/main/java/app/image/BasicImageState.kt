/*
 * Image state with no fields beyond ImageState's ratio, rect and bitmap; copy() shares the same
 * Rect but gives the new state its own mutable ARGB_8888 bitmap.
 */
package app.image

import android.graphics.Bitmap
import android.graphics.Rect

class BasicImageState @JvmOverloads constructor(
    ratio: Float = 0.6f,
    rect: Rect? = null,
    bitmap: Bitmap? = null
) : ImageState(ratio = ratio, rect = rect, bitmap = bitmap) {

    /**
     * 注意, bitmap需要拷贝出来
     */
    override fun copy(): BasicImageState {
        return BasicImageState(
            ratio = this.ratio,
            rect = this.rect,
            bitmap = this.bitmap?.copy(Bitmap.Config.ARGB_8888, true)
        )
    }
}
