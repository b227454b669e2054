/*
 * Never loads an ad itself: load always hands off to the next node, with a message telling whether
 * the code id was missing or the platform is unavailable.
 */
package chain

import android.app.Activity
import android.widget.FrameLayout
import app.ads.BannerCallback

/**
 * 优量汇横幅广告。应用没有接入优量汇 SDK，请求交给下一个平台。
 */
class YlhChainNode(codeId: String?) : AdChainNode(codeId) {
    /** 横幅是否轮播（0 不轮播） */
    private var scroll: Int = 0

    fun setScroll(isScroll: Int) {
        scroll = isScroll
    }

    override fun load(activity: Activity, container: FrameLayout, callBack: BannerCallback, width: Int, height: Int) {
        loadNext(activity, container, callBack, width, height, if (codeId.isNullOrEmpty()) "广告位id为空" else "优量汇广告不可用")
    }
}
