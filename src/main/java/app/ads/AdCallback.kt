/*
 * Events of one rewarded video ad, reported back to whoever requested it.
 */
package app.ads

/**
 * 激励视频广告回调：看完广告发放奖励时调用 onRewarded。
 */
interface AdCallback {
    fun onAdShow()

    fun onAdClicked()

    fun onRewarded()

    fun onClose()

    fun onError(errorMessage: String)
}
