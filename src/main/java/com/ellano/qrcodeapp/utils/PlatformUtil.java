/*
 * Checks whether one fixed app package is installed: PackageManager returns its info when present
 * and throws NameNotFoundException, which maps to false, when absent.
 */
package com.ellano.qrcodeapp.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 第三方客户端是否安装
 */
public class PlatformUtil {

    public static boolean isQQClientAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
