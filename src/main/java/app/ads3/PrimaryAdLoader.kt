/*
 * One link of the AdLoader chain: when its own appId is null or empty, it passes the request to
 * nextLoader, or reports an empty-id error if there is none.
 */
package app.ads3

import android.app.Activity
import android.app.Application
import app.ads.AdCallback

class PrimaryAdLoader(adId: String?) : AdLoader(adId) {
    override fun loadAd(context: Activity, callBack: AdCallback, application: Application, loadTimeoutTs: Boolean, loadReadTimeoutTs: Boolean, appId: String) {
        if (this.appId.isNullOrEmpty()) {
            nextLoader?.loadAd(context, callBack, application, loadTimeoutTs, loadReadTimeoutTs, appId)?: run {
                callBack.onError("广告位id为空")
            }
        }
    }

}
