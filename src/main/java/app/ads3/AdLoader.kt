/*
 * One rewarded-video loader in a chain: subclasses implement loadAd, and setNext links the loader
 * to be tried after this one.
 */
package app.ads3

import android.app.Activity
import android.app.Application
import app.ads.AdCallback

/**
 * 激励视频加载链中的一环；appId 为本平台的代码位 id，为空时交给 nextLoader。
 */
abstract class AdLoader(val appId: String?) {
    var nextLoader: AdLoader? = null

    fun setNext(next: AdLoader?) {
        nextLoader = next
    }

    abstract fun loadAd(context: Activity, callBack: AdCallback, application: Application, loadTimeoutTs: Boolean, loadReadTimeoutTs: Boolean, appId: String)
}
