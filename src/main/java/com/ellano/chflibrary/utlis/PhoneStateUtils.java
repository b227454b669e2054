/*
 * Reads display metrics to convert dp to pixels and to report the screen width and height in
 * pixels.
 */
package com.ellano.chflibrary.utlis;

import android.content.Context;

/**
 * 屏幕尺寸与单位换算
 */
public class PhoneStateUtils {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
        // which gives 5.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
