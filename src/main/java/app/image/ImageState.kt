/*
 * Base holder for an image's ratio, default 0.6, and an optional Rect and Bitmap, with a float
 * view of the rect and a way to release the bitmap.
 */
package app.image

import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF
import util.RectUtils

abstract class ImageState @JvmOverloads constructor(
    var ratio: Float = 0.6f,
    var rect: Rect? = null,
    var bitmap: Bitmap? = null
) {
    /**
     * 注意, bitmap需要拷贝出来
     */
    abstract fun copy(): ImageState


    /**
     * Each read builds a new RectF, so editing the result does not change rect; assign it back to
     * store a change.
     */
    var rectF: RectF?
        get() = rect?.let { RectF(it) }
        set(value) {
            this.rect = value?.let { RectUtils.toRect(it) }
        }

    /**
     * Only a live bitmap is recycled and cleared; an already recycled one stays referenced.
     */
    fun recycleBitmap() {
        bitmap.takeIf { it?.isRecycled == false }?.let {
            it.recycle()
            bitmap = null
        }
    }

}
