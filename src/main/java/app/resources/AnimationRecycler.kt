/*
 * Checks whether an activity is going away and releases frame-animation resources. Each non-null
 * animation is stopped, its bitmap frames are recycled, and the callbacks on every frame and on
 * the animation itself are cleared.
 */
package app.resources

import android.app.Activity
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

object AnimationRecycler {
    fun isActivityDestroyed(activity: Activity): Boolean {
        // Returns true as soon as the activity is finishing, even before it is destroyed.
        return activity.isDestroyed || activity.isFinishing
    }

    fun recycleAnimationDrawables(vararg animationDrawables: AnimationDrawable?) {
        if (animationDrawables.isNotEmpty()) {
            for (drawable in animationDrawables) {
                if (drawable != null) {
                    drawable.stop()

                    // An exception while walking frames is printed, and the animation's own
                    // callback is still cleared.
                    try {
                        for (i in 0..<drawable.numberOfFrames) {
                            val frame: Drawable? = drawable.getFrame(i)

                            if (frame != null) {
                                if (frame is BitmapDrawable) {
                                    // A recycled bitmap cannot be drawn again, so the animation
                                    // must not be shown afterwards.
                                    frame.bitmap.recycle()
                                }

                                frame.callback = null
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    drawable.callback = null
                }
            }
        }
    }
}
