/*
 * Both methods stop the decor from fitting system windows, so content draws under the bars and
 * must handle their insets itself; each then makes one bar transparent.
 */
package window

import android.graphics.Color
import android.view.Window
import androidx.core.view.WindowCompat

/**
 * 沉浸式窗口：内容延伸到状态栏和导航栏下方，两者透明。
 */
object WindowHelper {
    fun transparentStatusBar(window: Window) {
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
    }

    fun transparentNavigationBar(window: Window) {
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.navigationBarColor = Color.TRANSPARENT
    }
}
