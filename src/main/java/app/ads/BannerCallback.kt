/*
 * Events of one banner ad, passed along by each banner chain node.
 */
package app.ads

/**
 * 横幅广告回调：用户在不感兴趣弹窗中关闭横幅时调用 onDislike。
 */
interface BannerCallback {
    fun onAdShow()

    fun onAdClicked()

    fun onDislike()

    fun onError(errorMessage: String)
}
