/*
 * One link in a splash-ad fallback chain. With a code id, it asks ElnoToAdProvider for a splash ad
 * sized to the full screen and passes show, click and close to the caller. A missing id or a load
 * error sends the same request to nextNode; when there is no next node, the error goes to the
 * callback.
 */
package express

import android.app.Activity
import android.widget.FrameLayout
import app.ads.ExpressCallback
import app.elnoto.ElnoToAdProvider
import app.ui.ExpressChainNode

/**
 * 穿山甲/GroMore 开屏广告；name 为代码位 id，为空或加载失败时交给下一个平台。
 */
class CsjExpressNode(codeId: String?) : ExpressChainNode(codeId) {
    override fun bind(act: Activity, container: FrameLayout, callback: ExpressCallback, isPreload: Boolean, tryShow: Boolean, slotId: String) {
        val codeId = name
        if (codeId.isNullOrEmpty()) {
            nextNode?.bind(act, container, callback, isPreload, tryShow, slotId) ?: callback.onError("广告位id为空")
            return
        }
        val metrics = act.resources.displayMetrics
        ElnoToAdProvider.getInstance()?.loadSplashAd(codeId, act, container, metrics.widthPixels, metrics.heightPixels, object : ExpressCallback {
            override fun onAdShow() = callback.onAdShow()

            override fun onAdClicked() = callback.onAdClicked()

            override fun onAdClosed() = callback.onAdClosed()

            override fun onError(errorMessage: String) {
                // The same activity, container and flags go to the next node, so a fallback ad
                // shows in the same place.
                nextNode?.bind(act, container, callback, isPreload, tryShow, slotId) ?: callback.onError(errorMessage)
            }
        }, isPreload, tryShow, slotId)
    }
}
