/*
 * Stand-in for the Umeng U-Share SDK (not served on Maven Central): only the members the app calls.
 * Platform keys are kept in memory; third-party sign-in is not available and is reported as an error.
 */
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

public final class PlatformConfig {
    private static final Map<String, String> values = new HashMap<>();

    private PlatformConfig() {
    }

    public static void setWeixin(String appId, String appSecret) {
        values.put("weixin.appId", appId);
        values.put("weixin.appSecret", appSecret);
    }

    public static void setWXFileProvider(String authority) {
        values.put("weixin.fileProvider", authority);
    }

    public static void setQQZone(String appId, String appKey) {
        values.put("qq.appId", appId);
        values.put("qq.appKey", appKey);
    }

    public static void setQQFileProvider(String authority) {
        values.put("qq.fileProvider", authority);
    }

    /** The configured value, e.g. "weixin.appId"; null when not set. */
    public static String get(String key) {
        return values.get(key);
    }
}
