/*
 * Stand-in for the Umeng U-Share SDK (not served on Maven Central): only the members the app calls.
 * Platform keys are kept in memory; third-party sign-in is not available and is reported as an error.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ("com.tencent.mobileqq", "qq"),
    QZONE("com.qzone", "qzone"),
    WEIXIN("com.tencent.mm", "wxsession"),
    WEIXIN_CIRCLE("com.tencent.mm", "wxtimeline"),
    SINA("com.sina.weibo", "sina");

    private final String packageName;
    private final String name;

    SHARE_MEDIA(String packageName, String name) {
        this.packageName = packageName;
        this.name = name;
    }

    /** The platform's name as the app reports it to its server. */
    public String getName() {
        return name;
    }

    /** The package of the platform's app. */
    public String getPackageName() {
        return packageName;
    }
}
