/*
 * Gives callers the ad SDK's manager through one static entry point.
 */
package app.elnoto

import com.bytedance.sdk.openadsdk.TTAdManager
import com.bytedance.sdk.openadsdk.TTAdSdk

/**
 * 穿山甲 SDK 的广告管理器入口。
 */
object AdSdkManager {
    fun get(): TTAdManager = TTAdSdk.getAdManager()
}
