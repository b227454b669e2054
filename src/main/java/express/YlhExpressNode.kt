/*
 * Never loads an ad itself: it passes each request to the next node, and when there is none it
 * reports either an empty-id error or an unavailable-platform error to the callback.
 */
package express

import android.app.Activity
import android.widget.FrameLayout
import app.ads.ExpressCallback
import app.ui.ExpressChainNode

/**
 * 优量汇开屏广告。应用没有接入优量汇 SDK，请求交给下一个平台。
 */
class YlhExpressNode(codeId: String?) : ExpressChainNode(codeId) {
    override fun bind(act: Activity, container: FrameLayout, callback: ExpressCallback, isPreload: Boolean, tryShow: Boolean, slotId: String) {
        nextNode?.bind(act, container, callback, isPreload, tryShow, slotId)
            ?: callback.onError(if (name.isNullOrEmpty()) "广告位id为空" else "优量汇广告不可用")
    }
}
