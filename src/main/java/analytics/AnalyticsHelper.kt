/*
 * Turns SDK logging on or off from debug first, then initialises analytics for a phone device with
 * the given key and channel.
 */
package analytics

import android.content.Context
import com.umeng.commonsdk.UMConfigure

/**
 * 友盟统计初始化（同意隐私协议之后调用）。
 */
object AnalyticsHelper {
    fun init(context: Context, appKey: String, channel: String, debug: Boolean) {
        UMConfigure.setLogEnabled(debug)
        UMConfigure.init(context, appKey, channel, UMConfigure.DEVICE_TYPE_PHONE, "")
    }
}
