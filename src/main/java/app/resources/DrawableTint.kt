/*
 * Applies a color-resource tint to a drawable through a compat wrapper, and clears the tint again
 * on the unwrapped drawable.
 */
package app.resources

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.core.graphics.drawable.DrawableCompat

object DrawableTint {
    fun tintDrawable(context: Context, @ColorRes color: Int, drawable: Drawable): Drawable {
        // The tint is set on the wrapper, so callers must use the returned drawable rather than
        // the argument.
        val wrapDrawable = DrawableCompat.wrap(drawable)
        DrawableCompat.setTint(wrapDrawable, context.resources.getColor(color))
        return wrapDrawable
    }

    fun untintDrawable(drawable: Drawable): Drawable {
        val unwrap = DrawableCompat.unwrap<Drawable?>(drawable)
        DrawableCompat.setTintList(unwrap!!, null)
        return unwrap
    }
}
