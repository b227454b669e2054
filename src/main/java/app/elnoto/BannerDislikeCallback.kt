/*
 * Handles a user's dislike choice on a banner by emptying and hiding the banner container, logging
 * under the provider's tag and calling the app's onDislike; cancel and show events are ignored.
 */
package app.elnoto

import android.util.Log
import android.view.View
import android.widget.FrameLayout
import app.ads.BannerCallback
import com.bytedance.sdk.openadsdk.TTAdDislike

class BannerDislikeCallback(
    private val container: FrameLayout,
    private val provider:ElnoToAdProvider,
    private val callback: BannerCallback,
) : TTAdDislike.DislikeInteractionCallback {
    override fun onSelected(position: Int, value: String, enforce: Boolean) {
        container.removeAllViews()
        container.visibility = View.GONE
        Log.v(provider.tag,"interactionManager:用户点击关闭")
        callback.onDislike()
    }

    override fun onCancel() {

    }

    override fun onShow() {

    }
}
