/*
 * Banner chain node: subclasses implement load and, on failure, call loadNext, which passes the
 * same arguments to nextNode.
 */
package chain

import android.app.Activity
import android.widget.FrameLayout
import app.ads.BannerCallback
import app.ads2.AdChainLink

/**
 * 横幅广告责任链中的一个平台；codeId 为该平台的代码位 id。
 */
abstract class AdChainNode(val codeId: String?) : AdChainLink<AdChainNode>() {

    abstract fun load(activity: Activity, container: FrameLayout, callBack: BannerCallback, width: Int, height: Int)

    /**
     * 交给下一个平台；没有下一个时报告错误。
     */
    protected fun loadNext(activity: Activity, container: FrameLayout, callBack: BannerCallback, width: Int, height: Int, errorMessage: String) {
        // When no node follows, the latest error message reaches the caller's onError, so the
        // caller hears one failure for the whole chain.
        nextNode?.load(activity, container, callBack, width, height) ?: callBack.onError(errorMessage)
    }
}
