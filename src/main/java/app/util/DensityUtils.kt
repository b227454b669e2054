/*
 * Converts pixels to dp, rounding to nearest: 75 px at density 3.0 gives 25.
 */
package app.util

import android.content.Context

object DensityUtils {
    fun px2dp(context: Context, px: Int): Int {
        val density = context.resources.displayMetrics.density
        return (px / density + 0.5f).toInt()
    }
}
