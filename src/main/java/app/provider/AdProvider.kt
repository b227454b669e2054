/*
 * Contract one ad platform implements: preload and initialize set it up, loadSplashAd and
 * loadExpressBanner fill a FrameLayout container, and release, destroy, onResume and onPause are
 * lifecycle hooks for implementations.
 */
package app.provider

import android.app.Activity
import android.app.Application
import android.content.Context
import android.widget.FrameLayout
import app.ads.AdCallback
import app.ads.BannerCallback
import app.ads.ExpressCallback

/**
 * 一个广告平台的接入：初始化、开屏和横幅广告及生命周期。
 */
interface AdProvider {
    fun preload(context: Context)

    /**
     * Reports through a rewarded-video AdCallback, while splash uses ExpressCallback and the
     * banner BannerCallback.
     */
    fun initialize(activity: Activity, codeId: String, callBack: AdCallback, application: Application, flag: Boolean, secondFlag: Boolean, appId: String)

    fun release()

    fun destroy()

    fun onResume()

    fun onPause()

    fun loadSplashAd(posId: String, activity: Activity, adContainer: FrameLayout, width: Int, height: Int, callBack: ExpressCallback, flag: Boolean, secondFlag: Boolean, appId: String)

    fun loadExpressBanner(context: Activity, codeId: String, container: FrameLayout, callBack: BannerCallback, width: Int, height: Int)
}
