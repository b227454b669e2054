/*
 * Sets up the downloader, the repository and, when AppConfig allows, analytics, sharing, ad and
 * storage SDKs at process start. It also tracks the most recently started activity so it can show
 * a splash screen when the app returns to the foreground. Activity start callbacks store that
 * activity in a weak reference, and the process-level ON_START event asks the inner
 * AppOpenAdManager to launch SplashActivity with an "isHot" extra. The manager's isShowingAd guard
 * starts true, which blocks the hot splash during cold start, and callers adjust its state through
 * setAdShowing, setLastActiveTime and setSystemIntent.
 */
package com.ellano.qrcodeapp.app

import analytics.AnalyticsHelper
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.ellano.qrcodeapp.utils.ChannelUtils
import com.liulishuo.filedownloader.FileDownloader
import config.AppConfig
import dagger.hilt.android.HiltAndroidApp
import elnoto.ElnoToCallback
import elnoto.ElnoToManager
import repository.BarCodeRepository
import share.ShareHelper
import app.storage.OssConfig
import java.lang.ref.WeakReference
import java.util.Date

/**
 * 应用入口初始化类
 *
 * 负责：各业务SDK初始化入口，以及第三方统计SDK初始化
 * 监听App前后台生命周期，实现热启动开屏页逻辑
 */
@HiltAndroidApp
open class MyApplication :
    Hilt_MyApplication(),
    Application.ActivityLifecycleCallbacks,
    LifecycleObserver {
    /**
     * Held weakly so a finished activity can be collected, after which getCurrentActivity returns
     * null.
     */
    private var activityRef: WeakReference<Activity>? = null

    private lateinit var appOpenAdManager: AppOpenAdManager

    companion object {
        lateinit var instance: MyApplication
            private set

        fun requireInstance(): MyApplication = instance
    }

    override fun onCreate() {
        super.onCreate()

        instance = this

        // 下载安装包（关于我们、首页的版本更新）
        FileDownloader.setup(this)

        // 初始化仓库模块
        com.calnevo.lib_repository.RepositoryInitializer().init(this)

        // 开屏广告管理器
        appOpenAdManager = AppOpenAdManager()

        // 初始化第三方SDK（统计、分享等）
        if (AppConfig.isInitAllowed()) {
            initThirdParty()
            initAdSdk()
            initTracking()
        }

        // Both registrations run on every launch, whatever AppConfig.isInitAllowed returns,
        // because they feed activityRef and the foreground check.
        registerActivityLifecycleCallbacks(this)

        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    private fun getCurrentActivity(): Activity? = activityRef?.get()

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onMoveToForeground() {
        // Fires when the process as a whole comes to the foreground, not once per activity. It
        // does nothing if no activity has been recorded yet.
        getCurrentActivity()?.let { appOpenAdManager.showSplashOnForeground(it) }
    }

    override fun onActivityCreated(
        p0: Activity,
        savedInstanceState: Bundle?,
    ) {
    }

    override fun onActivityStarted(activity: Activity) {
        // Once a screen has been recorded, any other screen starting means the hot splash has
        // ended, so the guard is lifted; the cold start's guard is lifted by the splash itself.
        if (activity !is SplashActivity && activityRef != null) {
            appOpenAdManager.isShowingAd = false
        }
        // Example: after a hot splash raises the guard, SplashActivity starting leaves it raised
        // and is not recorded. The next non-splash activity clears it and becomes the recorded
        // activity.
        if (!appOpenAdManager.isShowingAd) {
            activityRef = WeakReference(activity)
        }
    }

    override fun onActivityResumed(p0: Activity) {
    }

    override fun onActivityPaused(p0: Activity) {
    }

    override fun onActivityStopped(p0: Activity) {
    }

    override fun onActivitySaveInstanceState(
        p0: Activity,
        p1: Bundle,
    ) {
    }

    override fun onActivityDestroyed(p0: Activity) {
    }

    fun setAdShowing(showing: Boolean) {
        appOpenAdManager.isShowingAd = showing
    }

    fun setLastActiveTime(time: Long) {
        appOpenAdManager.setLastActiveTime(time)
    }

    fun setSystemIntent(intent: Boolean) {
        appOpenAdManager.setSystemIntent(intent)
    }

    /**
     * 初始化第三方SDK（统计、分享等）
     */
    fun initThirdParty() {
        // 统计初始化
        AnalyticsHelper.init(this, "YOUR_APP_KEY", ChannelUtils.getChannelName(), true)

        // 分享平台配置
        ShareHelper.getInstance().configurePlatforms()
    }

    fun initAdSdk() {
        val adKey = AppConfig.settings().adKey()
        ElnoToManager.init(this, true, adKey)
        ElnoToManager.setCallback(this, object :
            ElnoToCallback {
            override fun onSuccess() {
            }

            override fun onError() {
            }
        },)
    }


    fun initTracking() {
        // OSS存储
        OssConfig.createBucket(this)
    }

    /**
     * 开屏广告管理器
     *
     * 负责热启动时开屏页的展示判断
     */
    inner class AppOpenAdManager {
        private val isLoaded: Boolean = false

        var isShowingAd = true

        private var lastActiveTime: Long = 0

        private var systemIntent: Boolean = false

        fun getLastActiveTime(): Long = lastActiveTime

        fun setLastActiveTime(timestamp: Long) {
            lastActiveTime = timestamp
        }

        fun isSystemIntent(): Boolean = systemIntent

        fun setSystemIntent(systemIntent: Boolean) {
            this.systemIntent = systemIntent
        }

        fun isExpired(): Boolean = isOlderThanMinutes(1L)

        /**
         * Compares elapsed milliseconds with minutes × 60000. With lastActiveTime still 0, any
         * current clock counts as expired. The check is strict, so for 2 minutes exactly 120000 ms
         * elapsed returns false.
         */
        fun isOlderThanMinutes(minutes: Long): Boolean {
            val now = Date().time
            val expirationTime = minutes * 60000
            return now - lastActiveTime > expirationTime
        }

        /**
         * 热启动时展示开屏页面（应用回到前台）
         *
         * 满足条件时跳转 SplashActivity
         */
        fun showSplashOnForeground(activity: Activity) {
            // 正在展示广告时不显示开屏页
            if (isShowingAd) {
                return
            }

            // Stays suppressed for as long as the flag set through setSystemIntent remains true.
            if (systemIntent) {
                return
            }

            val slotid = AppConfig.adSlotId()

            // The guard is raised only when the repository's limit check passes for this slot.
            if (BarCodeRepository.checkShowLimit(1, slotid)) {
                isShowingAd = true

                val intent = Intent(getCurrentActivity(), SplashActivity::class.java)
                intent.putExtra("isHot", true)

                val current = getCurrentActivity()
                // If the recorded activity has been collected, the guard is dropped again so a
                // later foreground event can try once more.
                if (current != null) current.startActivity(intent) else isShowingAd = false
            }
        }
    }
}
