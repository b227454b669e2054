/*
 * Reads the running app's label, package name, version code and version name from the
 * PackageManager, using the application instance from MyApplication.Companion.requireInstance().
 * The three package getters each query getPackageInfo for the app's own package with no flags.
 * Each then stores the PackageManager and PackageInfo it used, plus the value it read, in public
 * static fields before returning that value, so the last getter called decides what packageInfo
 * holds.
 */
package com.ellano.qrcodeapp.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ellano.qrcodeapp.app.MyApplication;

public class AppInfoUtils {

    /**
     * Cache of the last value read; if getPackageInfo throws NameNotFoundException, the matching
     * getter returns this previous value, which is 0 or null before any successful call.
     */
    public static int versionCode;
    public static String versionName;
    public static String packageName;

    public static PackageInfo packageInfo;
    public static PackageManager packageManager;


    /**
     * 获取App名称
     */
    public static String getAppName() {
        String appName = "";
        try {
            // labelRes is a resource id, so getString resolves the label for the current
            // configuration; when the label is not a resource the id is 0 and getString throws,
            // which the catch turns into an empty result.
            appName = MyApplication.Companion.requireInstance().getResources().getString(MyApplication.Companion.requireInstance().getPackageManager().getPackageInfo(MyApplication.Companion.requireInstance().getPackageName(), 0).applicationInfo.labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appName;
    }


    /**
     * 获取包名
     */
    public static String getPackageName2() {
        packageManager = MyApplication.Companion.requireInstance().getPackageManager();
        try {
            packageInfo = packageManager.getPackageInfo(MyApplication.Companion.requireInstance().getPackageName(), 0);
            packageName = packageInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageName;
    }

    /**
     * 获取versionCode
     */
    public static int getVersionCode() {
        packageManager = MyApplication.Companion.requireInstance().getPackageManager();
        try {
            packageInfo = packageManager.getPackageInfo(MyApplication.Companion.requireInstance().getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取versionName
     */
    public static String getVersionName() {
        packageManager = MyApplication.Companion.requireInstance().getPackageManager();
        try {
            packageInfo = packageManager.getPackageInfo(MyApplication.Companion.requireInstance().getPackageName(), 0);
            int versionCode = packageInfo.versionCode;
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
