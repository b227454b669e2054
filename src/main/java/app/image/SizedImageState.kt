/*
 * Image state that adds an integer size, default 10, to ImageState's ratio, rect and bitmap.
 */
package app.image

import android.graphics.Bitmap
import android.graphics.Rect

class SizedImageState @JvmOverloads constructor(
    var size: Int = 10,
    ratio: Float = 0.6f,
    rect: Rect? = null,
    bitmap: Bitmap? = null
) : ImageState(ratio = ratio, rect = rect, bitmap = bitmap) {

    /**
     * 注意, bitmap需要拷贝出来
     */
    override fun copy(): SizedImageState {
        // Size, ratio and the Rect reference carry over as they are; the bitmap gets its own
        // mutable ARGB_8888 copy.
        return SizedImageState(
            size = this.size,
            ratio = this.ratio,
            rect = this.rect,
            bitmap = this.bitmap?.copy(Bitmap.Config.ARGB_8888, true)
        )
    }
}
