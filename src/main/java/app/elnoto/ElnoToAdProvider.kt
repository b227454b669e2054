/*
 * Adapts one ad SDK to the app's AdProvider interface by loading splash, reward-video and banner
 * ads through a loader that AdSdkManager creates per activity, and passing SDK events on to the
 * app's AdCallback, ExpressCallback or BannerCallback. Each load method builds an AdSlot, creates
 * its listener objects and only then starts the load, so every listener exists before an SDK
 * callback can reach it. Only the splash ad and its listeners are kept in fields, which is what
 * lets destroy release the splash ad. Reward and banner listeners live in local variables that
 * their closures capture. A companion object holds one lazily created shared instance.
 */
package app.elnoto

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.ads.AdCallback
import app.ads.BannerCallback
import app.ads.ExpressCallback
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.CSJAdError
import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import app.provider.AdProvider
import kotlin.jvm.JvmStatic
import app.util.DensityUtils
import app.util.ScreenSize

/**
 * ElnoTo 原生适配：负责 Splash/Banner/RewardVideo 的具体实现。
 */
class ElnoToAdProvider : AdProvider {

    /**
     * Public so that BannerDislikeCallback can log under the same tag as this provider.
     */
    var tag: String = "ElnoToAdPlug"
    /**
     * Set when a splash ad renders and read by destroy; it stays null until a splash ad has
     * rendered.
     */
    private var splashAd: CSJSplashAd? = null
    private var splashLoadListener: TTAdNative.CSJSplashAdListener? = null
    private var splashAdListener: CSJSplashAd.SplashAdListener? = null

    override fun preload(context: Context) {
    }

    override fun initialize(activity: Activity,codeId: String, callBack: AdCallback, application: Application, flag: Boolean,secondFlag: Boolean,appId: String) {

    }

    override fun release() {
    }

    /**
     * Releases only the splash ad's mediation manager; no reward or banner ad is held in a field,
     * so destroy releases nothing for those.
     */
    override fun destroy() {
        if (splashAd != null) {
            if (splashAd!!.getMediationManager() != null) {
                splashAd!!.getMediationManager().destroy()
            }
        }
    }

    override fun onResume() {
    }

    override fun onPause() {
    }

    /**
     * Loads a splash ad for the given width and height and places its view in adContainer once it
     * has rendered; a render or load failure goes to callBack.onError, while show, click and close
     * go to the matching callBack methods.
     */
    override fun loadSplashAd(posId: String, activity: Activity, adContainer: FrameLayout, width: Int, height: Int, callBack: ExpressCallback, flag: Boolean, secondFlag: Boolean, appId: String) {
        // 创建开屏广告请求参数AdSlot
        val adSlot = AdSlot.Builder()
            .setCodeId(posId)
            .setImageAcceptedSize(width,height)
            .build()
        // A new loader is created for this activity on every call.
        val mTTAdNative = AdSdkManager.get().createAdNative(activity)

        // Kept in a field; the SDK calls it only after loadSplashAd below has started.
        splashLoadListener = object : TTAdNative.CSJSplashAdListener {
            override fun onSplashRenderSuccess(csjSplashAd: CSJSplashAd) {
                Log.v(tag,"splash render suc")
                this@ElnoToAdProvider.splashAd = csjSplashAd
                // splashAdListener is read when this callback runs, so it is already assigned even
                // though its object is created after this one.
                csjSplashAd.setSplashAdListener(splashAdListener)
                val popup  = csjSplashAd.getSplashView()
                // The view changes are posted to the UI thread because Android views may only be
                // changed there, and this callback is not assumed to run on it.
                activity.runOnUiThread {
                    // A View can have only one parent, so the splash view is detached from any
                    // earlier parent first; otherwise addView would throw.
                    removeViewFromParent(popup)
                    adContainer.removeAllViews()
                    adContainer.addView(popup)
                }
            }

            override fun onSplashRenderFail(csjSplashAd: CSJSplashAd, csjAdError: CSJAdError) {
                Log.v(tag,"splash render fail, errCode: ${csjAdError.code}, errMsg: ${csjAdError.msg}")
                callBack.onError(csjAdError.msg)
            }

            // Nothing happens on load; the view is placed only after render success.
            override fun onSplashLoadSuccess(csjSplashAd: CSJSplashAd) {
            }
             // A load failure is logged and reported through callBack.onError, as is a render
             // failure.
             override fun onSplashLoadFail(csjAdError: CSJAdError) {
                Log.v(tag,"splash load fail, errCode: ${csjAdError.code}, errMsg: ${csjAdError.msg}")
                callBack.onError(csjAdError.msg)
            }
        }

        splashAdListener = object : CSJSplashAd.SplashAdListener {

            override fun onSplashAdShow(csjSplashAd: CSJSplashAd) {
                Log.v(tag,"onSplashAdShow")
                callBack.onAdShow()
            }

            override fun onSplashAdClick(csjSplashAd: CSJSplashAd) {
                Log.v(tag,"onSplashAdClick")
                callBack.onAdClicked()
            }

            // closeType only chooses a log line; every value, including ones not listed, goes on
            // to onAdClosed and finishing the activity.
            override fun onSplashAdClose(csjSplashAd: CSJSplashAd, closeType: Int) {
                when (closeType) {
                    1 -> Log.d(tag, "点击跳过")
                    2 -> Log.d(
                        tag,
                        "倒计时结束自动关闭"
                    )

                    3 -> Log.d(tag, "点击跳转")
                }
                callBack.onAdClosed()
                // The activity passed to loadSplashAd is finished after every close, so that
                // screen goes away together with the ad.
                activity.finish()
            }
        }
        mTTAdNative.loadSplashAd(adSlot, splashLoadListener, 3000)
    }

    /**
     * Empty, so a call loads nothing and triggers no callback; banners are loaded through
     * loadBannerAd instead.
     */
    override fun loadExpressBanner(
        context: Activity,
        codeId: String,
        container: FrameLayout,
        callBack: BannerCallback,
        width: Int,
        height: Int
    ) {
    }

    /**
     * Loads one reward video and shows it as soon as it arrives; a load failure or a playback
     * error goes to callBack.onError, display goes to onAdShow and a granted reward goes to
     * onRewarded.
     */
    fun loadRewardVideoAd(activity: Activity, codeId: String, callBack: AdCallback, application: Application) {
        // The listener objects below capture these locals. A Kotlin closure sees later assignments
        // to a captured var, so the interaction listener assigned after the load listener is still
        // visible to it.
        var mttRewardVideoAd: TTRewardVideoAd? = null
        var rewardVideoAdListener: TTAdNative.RewardVideoAdListener? = null
        var rewardAdInteractionListener: TTRewardVideoAd.RewardAdInteractionListener? = null

        // The reward name and an amount of 1 are sent with the request; the orientation value is
        // passed to the SDK unchanged.
        val rewardAdSlot = AdSlot.Builder()
            .setCodeId(codeId)
            .setOrientation(1)
            .setRewardName("功能使用")
            .setRewardAmount(1)
            .build()

        val mTTAdNative = AdSdkManager.get().createAdNative(activity)
        rewardVideoAdListener = object : TTAdNative.RewardVideoAdListener {
            override fun onError(code: Int, message: String) {
                Log.v(tag,"reward load fail: errCode: $code, errMsg: $message")
                callBack.onError(message)
            }

            // The ad is shown as soon as it loads. The cached callback shows it only if it is not
            // the ad already shown on load.
            override fun onRewardVideoAdLoad(ttRewardVideoAd: TTRewardVideoAd) {
                Log.v(tag,"onRewardVideoAdLoad")
                // Remembered so that the cached callback can recognise the same ad object by
                // identity.
                mttRewardVideoAd = ttRewardVideoAd
                // rewardAdInteractionListener was assigned before loadRewardVideoAd ran, so the
                // listener attached here is the object defined below.
                mttRewardVideoAd?.setRewardAdInteractionListener(rewardAdInteractionListener)
                mttRewardVideoAd?.showRewardVideoAd(activity)
            }

            // The overload without an argument only logs.
            override fun onRewardVideoCached() {
                Log.v(tag,"onRewardVideoCached: 1");
            }

            override fun onRewardVideoCached(ttRewardVideoAd: TTRewardVideoAd) {
                Log.v(tag,"onRewardVideoCached: 2");
                if (mttRewardVideoAd === ttRewardVideoAd) return
                mttRewardVideoAd = ttRewardVideoAd
                mttRewardVideoAd?.setRewardAdInteractionListener(rewardAdInteractionListener)
                mttRewardVideoAd?.showRewardVideoAd(activity)
            }
        }
        rewardAdInteractionListener = object : TTRewardVideoAd.RewardAdInteractionListener {
            override fun onAdShow() {
                Log.v(tag,"reward onAdShow");
                callBack.onAdShow()
            }

            override fun onAdVideoBarClick() {
                Log.v(tag,"reward Callback --> rewardVideoAd bar click")
            }

            // Closing the video is only logged; callBack receives no close event for reward ads.
            override fun onAdClose() {
                Log.v(tag,"reward Callback --> rewardVideoAd close")
            }

            override fun onVideoComplete() {
                Log.v(tag,"reward Callback --> rewardVideoAd complete")
            }

            override fun onVideoError() {
                callBack.onError("video Error")
                Log.v(tag,"reward Callback --> rewardVideoAd error")
            }

            // onRewarded is called on every arrival, whatever the values of rewardVerify,
            // rewardType or extraInfo.
            override fun onRewardArrived(rewardVerify: Boolean, rewardType: Int, extraInfo: Bundle)
            {
                callBack.onRewarded()
                Log.v(tag,"reward Callback --> rewardVideoAd has onRewardArrived")
            }

            // Only logged; the reward is reported through onRewardArrived.
            override fun onRewardVerify(
                rewardVerify: Boolean,
                rewardAmount: Int,
                rewardName: String,
                code: Int,
                msg: String,
            ) {
                Log.v(tag,"reward verify")
            }

            override fun onSkippedVideo() {
                Log.v(tag,"reward Callback --> rewardVideoAd has onSkippedVideo")
            }
        }

        mTTAdNative.loadRewardVideoAd(rewardAdSlot, rewardVideoAdListener)
    }

    /**
     * Loads one express banner, puts its view into mBannerContainer and makes the container
     * visible; a dislike empties and hides the container again through BannerDislikeCallback.
     */
    fun loadBannerAd(
        context: Activity,
        codeId: String,
        mBannerContainer: FrameLayout,
        callBack: BannerCallback,
        width: Int,
        height: Int,
    ) {
        // 横幅广告按实际屏幕宽度设置广告大小
        val deviceWidth = DensityUtils.px2dp(context, ScreenSize.screenWidth()).toFloat()
        // The express view is requested at the screen width in dp and a fixed height of 50 dp; the
        // caller's width and height go only to setImageAcceptedSize.
        val deviceHeight = 50f

        var expressInteractionListener:
                TTNativeExpressAd.ExpressAdInteractionListener? = null

        var mDislikeCallback: TTAdDislike.DislikeInteractionCallback? = null

        val mTTAdNative = AdSdkManager.get().createAdNative(context)

        val adSlot =
            AdSlot.Builder()
                .setCodeId(codeId)
                .setImageAcceptedSize(width, height)
                // 期望模板广告view的size,单位dp
                .setExpressViewAcceptedSize(deviceWidth, deviceHeight)
                .build()

        // Only clicks and shows are passed on; render success and render failure are ignored.
        expressInteractionListener =
            object : TTNativeExpressAd.ExpressAdInteractionListener {
                override fun onAdClicked(view: View?, type: Int) {
                    Log.v(tag,"Banner Callback --> onAdClicked");
                    callBack.onAdClicked()
                }

                override fun onAdShow(view: View?, type: Int) {
                    Log.v(tag,"Banner Callback --> onAdShow");
                    callBack.onAdShow()
                }

                override fun onRenderFail(view: View?, msg: String, code: Int) {
                }

                override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                }
            }

        // A new dislike handler is made on each load and bound to this container and this
        // callBack.
        mDislikeCallback = BannerDislikeCallback(mBannerContainer, this@ElnoToAdProvider,callBack)

        mTTAdNative.loadBannerExpressAd(
            adSlot,
            object : TTAdNative.NativeExpressAdListener {
                override fun onError(code: Int, message: String) {
                    Log.v(tag,"banner load fail: errCode: $code, errMsg: $message")
                    callBack.onError(message)
                }

                override fun onNativeExpressAdLoad(list: MutableList<TTNativeExpressAd>) {
                    // An empty list is treated as a failure and reported with the message "empty
                    // list".
                    if (list.size == 0) {
                        callBack.onError("empty list")
                        Log.v(tag,"empty list");
                        return
                    }

                    Log.v(tag,"banner加载成功")
                    // Only the first ad is used; any further ads in the list are not shown.
                    var adView = list[0]
                    adView.let {
                        it?.setExpressInteractionListener(expressInteractionListener)
                        it!!.setDislikeCallback(
                            context,
                            mDislikeCallback,
                        )
                        it.uploadDislikeEvent("mediation_dislike_event")
                        val view = it.expressAdView
                        // If the ad has no view, the container keeps its earlier content and
                        // visibility, and no callback runs.
                        if (view != null) {
                            mBannerContainer.apply {
                                this.visibility = View.VISIBLE
                                mBannerContainer.removeAllViews()
                                mBannerContainer.addView(view)
                            }
                        }
                    }
                }
            }
        )
    }

    /**
     * Does nothing when the view is null or its parent is not a ViewGroup.
     */
    fun removeViewFromParent(view: View?) {
        if (view != null) {
            val parent = view.parent
            if (parent is ViewGroup) {
                parent.removeView(view)
            }
        }
    }

    companion object {
        private var sharedInstance: ElnoToAdProvider? = null

        /**
         * The second null check inside the lock stops two threads that both saw null from each
         * creating an instance.
         */
        @JvmStatic
        fun getInstance(): ElnoToAdProvider? {
            if (sharedInstance == null) {
                synchronized(ElnoToAdProvider::class.java) {
                    if (sharedInstance == null) {
                        sharedInstance = ElnoToAdProvider()
                    }
                }
            }
            return sharedInstance
        }
    }
}
