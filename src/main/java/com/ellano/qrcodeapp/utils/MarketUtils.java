/*
 * Checks whether any app on the device can open a market link for this app.
 */
package com.ellano.qrcodeapp.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 应用市场
 */
public class MarketUtils {

    /**
     * 手机上是否装有能打开 market:// 链接的应用市场
     */
    public static boolean hasAnyMarketInstalled(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        // True when at least one activity resolves a details link for this package.
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
