/*
 * Needs ContextHelper.context set first, or the lateinit access throws.
 */
package app.util

import app.context.ContextHelper

object ScreenSize {
    /** 屏幕宽度（px） */
    fun screenWidth(): Int = ContextHelper.context.resources.displayMetrics.widthPixels
}
