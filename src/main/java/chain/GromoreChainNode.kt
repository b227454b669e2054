/*
 * Loads a banner through the shared provider instance and wraps the caller's callback, so show,
 * click and dislike pass straight through while an error moves the request to the next platform.
 */
package chain

import android.app.Activity
import android.widget.FrameLayout
import app.ads.BannerCallback
import app.elnoto.ElnoToAdProvider

/**
 * GroMore（穿山甲聚合）横幅广告。
 */
class GromoreChainNode(codeId: String?) : AdChainNode(codeId) {
    override fun load(activity: Activity, container: FrameLayout, callBack: BannerCallback, width: Int, height: Int) {
        // A null or empty code id skips to the next node without asking the provider.
        if (codeId.isNullOrEmpty()) {
            loadNext(activity, container, callBack, width, height, "广告位id为空")
            return
        }
        ElnoToAdProvider.getInstance()?.loadBannerAd(activity, codeId, container, object : BannerCallback {
            override fun onAdShow() = callBack.onAdShow()

            override fun onAdClicked() = callBack.onAdClicked()

            override fun onDislike() = callBack.onDislike()

            // The provider's error text is carried along, so it is what the caller sees if no
            // later node succeeds.
            override fun onError(errorMessage: String) {
                loadNext(activity, container, callBack, width, height, errorMessage)
            }
        }, width, height)
    }
}
