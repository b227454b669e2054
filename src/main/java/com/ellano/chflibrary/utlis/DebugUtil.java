/*
 * Writes debug logs under one fixed tag and logs a null message as the text "null".
 */
package com.ellano.chflibrary.utlis;

import android.util.Log;

/**
 * 调试日志
 */
public class DebugUtil {
    private static final String TAG = "DebugUtil";

    public static void debug(String msg) {
        Log.d(TAG, msg == null ? "null" : msg);
    }
}
