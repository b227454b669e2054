package util

import android.graphics.Rect
import android.graphics.RectF

/**
 * Each edge is rounded separately, so a width can change. Left 0.5 and right 1.4 both round to 1,
 * giving width 0.
 */
object RectUtils {
    /** The integer rect nearest to [rectF], each edge rounded. */
    fun toRect(rectF: RectF): Rect = Rect().also { rectF.round(it) }
}
