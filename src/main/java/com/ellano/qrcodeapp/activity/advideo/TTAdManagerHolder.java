/*
 * Returns the SDK's shared ad manager on each call and holds no state of its own.
 */
package com.ellano.qrcodeapp.activity.advideo;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * 穿山甲广告管理对象（SDK 在同意隐私协议后由 App.initLazy 初始化）
 */
public class TTAdManagerHolder {

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }
}
