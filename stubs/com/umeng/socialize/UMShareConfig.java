/*
 * Stand-in for the Umeng U-Share SDK (not served on Maven Central): only the members the app calls.
 * Platform keys are kept in memory; third-party sign-in is not available and is reported as an error.
 */
package com.umeng.socialize;

public class UMShareConfig {
    private boolean needAuthOnGetUserInfo;

    /** Whether getPlatformInfo authorises again on each call. */
    public void isNeedAuthOnGetUserInfo(boolean need) {
        needAuthOnGetUserInfo = need;
    }
}
