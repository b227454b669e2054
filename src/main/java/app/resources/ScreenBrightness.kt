/*
 * Controls screen brightness at two levels: a brightness override on the current window, and the
 * system-wide setting. setSystemBrightness switches automatic mode off before writing the value.
 * The variants without a Context use ContextHelper.context.
 */
package app.resources

import android.app.Activity
import android.content.Context
import android.provider.Settings
import android.view.WindowManager
import androidx.annotation.IntRange
import app.context.ContextHelper

object ScreenBrightness {
    fun setWindowBrightness(activity: Activity, @IntRange(from = -1, to = 255) brightness: Int) {
        val lp = activity.window.attributes
        if (brightness == -1) {
            // -1 表示跟随系统亮度
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
        } else {
            // Zero and negative values other than -1 are raised to 1, so the window is never fully
            // dark. For example, 128 gives 128/255 ≈ 0.50.
            val fakeBrightness = if (brightness <= 0) 1 else brightness
            lp.screenBrightness = fakeBrightness / 255f
        }
        // Assigning the attributes back is what makes the window apply the change.
        activity.window.attributes = lp
    }

    @Throws(Settings.SettingNotFoundException::class)
    fun setBrightness(@IntRange(from = 1, to = 255) brightness: Int) {
        setSystemBrightness(ContextHelper.context, brightness)
    }

    /**
     * 设置系统的亮度
     */
    @Throws(Settings.SettingNotFoundException::class)
    fun setSystemBrightness(
        context: Context,
        @IntRange(from = 1, to = 255) brightness: Int
    ) {
        if (readAutoBrightnessMode(context)) {
            // Mode 0 is manual. Automatic mode is switched off first, before the value is written.
            writeAutoBrightnessMode(context, 0)
        }
        Settings.System.putInt(
            context.contentResolver,
            Settings.System.SCREEN_BRIGHTNESS,
            brightness
        )
    }

    @Throws(Settings.SettingNotFoundException::class)
    fun isAutoBrightness(): Boolean {
        return readAutoBrightnessMode(ContextHelper.context)
    }

    /**
     * 读取自动亮度模式的状态。
     */
    @Throws(Settings.SettingNotFoundException::class)
    fun readAutoBrightnessMode(context: Context): Boolean {
        // Throws SettingNotFoundException if the mode is missing. Any value other than 1 reads as
        // manual.
        return Settings.System.getInt(
            context.contentResolver,
            Settings.System.SCREEN_BRIGHTNESS_MODE
        ) == 1
    }

    fun setAutoBrightnessMode(@IntRange(from = 0, to = 1) brightnessMode: Int) {
        writeAutoBrightnessMode(ContextHelper.context, brightnessMode)
    }

    /**
     * 设置或更新自动亮度模式。
     */
    fun writeAutoBrightnessMode(
        context: Context,
        @IntRange(from = 0, to = 1) brightnessMode: Int
    ) {
        // Writing Settings.System requires the app to hold write-settings access; otherwise putInt
        // throws SecurityException.
        Settings.System.putInt(
            context.contentResolver,
            Settings.System.SCREEN_BRIGHTNESS_MODE,
            brightnessMode
        )
    }
}
