/*
 * Window helpers that draw content under a transparent status bar and read the status bar's height
 * in pixels.
 */
package com.ellano.chflibrary.utlis;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 沉浸式状态栏
 */
public class DecorUtils {

    /**
     * Lays the content out behind a transparent status bar; hideStatusBar also hides the bar
     * itself (full-screen image pages).
     */
    public static void fullScreen(Activity activity, boolean hideStatusBar) {
        Window window = activity.getWindow();
        // The translucent flag is cleared and the bar-background flag set because
        // setStatusBarColor only takes effect when the window draws the system bar backgrounds
        // itself.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (hideStatusBar) {
            flags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the framework dimension by name; getIdentifier returns 0 when it is absent, and
        // 0 is then returned.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
