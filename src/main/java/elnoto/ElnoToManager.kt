/*
 * A thin wrapper over TTAdSdk. init configures the SDK with the application context, app id and
 * debug flag. setCallback then starts it and maps success and failure onto ElnoToCallback, so init
 * must run first. The failure code and message are dropped.
 */
package elnoto

import android.content.Context
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdSdk

/**
 * ElnoTo（穿山甲/GroMore）广告 SDK 的初始化：init 传入应用 id，setCallback 启动 SDK 并回报结果。
 */
object ElnoToManager {
    fun init(context: Context, debug: Boolean, appId: String) {
        TTAdSdk.init(
            context.applicationContext,
            TTAdConfig.Builder()
                .appId(appId)
                .debug(debug)
                .build(),
        )
    }

    fun setCallback(context: Context, callback: ElnoToCallback) {
        TTAdSdk.start(object : TTAdSdk.Callback {
            override fun success() {
                callback.onSuccess()
            }

            override fun fail(code: Int, msg: String?) {
                callback.onError()
            }
        })
    }
}
