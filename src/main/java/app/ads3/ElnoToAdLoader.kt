/*
 * Loads a rewarded video through ElnoToAdProvider as one link in a chain of AdLoader instances. If
 * this loader's id is empty, or the provider reports an error, the same request with the same
 * arguments goes to nextLoader. Only a link with no successor reports the error to the caller's
 * callback. Show, reward and close events go straight to the caller, and clicks are dropped.
 */
package app.ads3

import android.app.Activity
import android.app.Application
import app.ads.AdCallback
import app.elnoto.ElnoToAdProvider
import app.logging.AppLogger

class ElnoToAdLoader(adId: String?):AdLoader(adId) {
    override fun loadAd(context: Activity, callBack: AdCallback, application: Application, loadTimeoutTs: Boolean, loadReadTimeoutTs: Boolean, appId: String) {
        // The check uses this loader's own appId, while the appId parameter is passed on unchanged
        // to nextLoader.
        if (this.appId.isNullOrEmpty()){
            nextLoader?.loadAd(context, callBack, application, loadTimeoutTs, loadReadTimeoutTs, appId)?: run {
                callBack.onError("广告位id为空")
            }
        }else{
            ElnoToAdProvider.getInstance()?.loadRewardVideoAd(context, this.appId,object :AdCallback{
                override fun onAdShow() {
                    AppLogger.debug("ElnoToAdLoader", "groMore激励视频请求成功")
                    callBack.onAdShow()
                }

                override fun onAdClicked() {

                }

                override fun onRewarded() {
                    AppLogger.debug("ElnoToAdLoader", "groMore激励视频奖励领取成功")
                    callBack.onRewarded()
                }

                override fun onClose() {
                    callBack.onClose()
                }

                // A provider failure falls through to the next link, so the caller sees
                // errorMessage only when no link remains.
                override fun onError(errorMessage: String) {
                    AppLogger.debug("ElnoToAdLoader", "groMore激励视频请求失败，请求下一个广告主的广告：$errorMessage")
                    nextLoader?.loadAd(context, callBack, application, loadTimeoutTs, loadReadTimeoutTs, appId)?: run {
                        callBack.onError(errorMessage)
                    }

                }
            },application)
        }
    }



}
