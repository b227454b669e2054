/*
 * Reads the channel name from the app's manifest meta-data.
 */
package com.ellano.qrcodeapp.utils

import android.content.pm.PackageManager
import app.context.ContextHelper

/**
 * 渠道名：读取清单中 application 的 meta-data "UMENG_CHANNEL"，没有时为空字符串。
 */
object ChannelUtils {
    fun getChannelName(): String {
        val context = ContextHelper.context
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        // Gives "" when the manifest has no meta-data at all, and also when the value is not
        // stored as a string, since Bundle.getString returns null then.
        return info.metaData?.getString("UMENG_CHANNEL") ?: ""
    }
}
