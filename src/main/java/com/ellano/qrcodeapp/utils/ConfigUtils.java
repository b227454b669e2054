/*
 * Copies the manifest channel name from ChannelUtils into the shared App.CHANNEL_ID field,
 * overwriting it on each call.
 */
package com.ellano.qrcodeapp.utils;

import android.content.Context;

import com.ellano.qrcodeapp.App;

/**
 * 应用配置：渠道号
 */
public class ConfigUtils {

    /**
     * 读取清单中的渠道名，存入 App.CHANNEL_ID（接口的 channel/ext 参数）
     */
    public static void getChannelData(Context context) {
        App.CHANNEL_ID = ChannelUtils.INSTANCE.getChannelName();
    }
}
