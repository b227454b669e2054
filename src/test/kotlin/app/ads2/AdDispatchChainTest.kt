/*
 * Drives AdDispatcher's entry points under Robolectric with a real Activity and FrameLayout, and
 * compares the callbacks it gets with an expected sequence. Every callback is recorded as a string
 * in one shared events list. Each test builds a platform list from AdPlatformCodes and an AdBean,
 * then calls the dispatcher. Where the outcome arrives later it idles the main looper, then
 * asserts the events and, for views, how many children the container got. setUp must run first,
 * since it gives ContextHelper the activity's application.
 */
package app.ads2

import admodel.AdBean
import android.app.Activity
import android.app.Application
import android.os.Looper
import android.widget.FrameLayout
import app.ads.AdCallback
import app.ads.BannerCallback
import app.ads.ExpressCallback
import app.context.ContextHelper
import codes.AdPlatformCodes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdDispatchChainTest {
    private lateinit var activity: Activity
    /**
     * JUnit makes a new instance for each test method, so every test starts with an empty list.
     * The callbacks append to it in the order the dispatcher calls them.
     */
    private val events = mutableListOf<String>()

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Set before each test body, so dispatcher code that reads ContextHelper.context finds
        // this activity's application.
        ContextHelper.context = activity.application
    }

    /**
     * Shared by the express-ad tests. An error is recorded as "error:" plus its message, so the
     * expected list can name the exact text.
     */
    private val expressCallback = object : ExpressCallback {
        override fun onAdShow() { events += "show" }
        override fun onAdClicked() { events += "click" }
        override fun onAdClosed() { events += "closed" }
        override fun onError(errorMessage: String) { events += "error:$errorMessage" }
    }

    @Test
    fun splashFallsThroughToCsjAndEndsClosed() {
        val container = FrameLayout(activity)
        // The platform list puts ylh before csj, and the test expects the ad to end up shown from
        // the later entry.
        AdDispatcher.loadExpress(
            activity = activity,
            adLayout = container,
            callback = expressCallback,
            adTypes = arrayListOf(AdPlatformCodes.ylhCode(), AdPlatformCodes.csjCode()),
            config = AdBean(null, "csj-splash", null, "ylh-splash", null),
            skip = true,
            logo = true,
            customerId = "",
        )
        // Runs the work posted to the main looper, so callbacks delivered after loadExpress
        // returns are in events before the assertions.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("show", "closed"), events)
        assertEquals(1, container.childCount)
        // Closing the splash is expected to leave the activity finishing.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun splashWithoutUsableCodeOrConfigReportsError() {
        val container = FrameLayout(activity)
        // Each call must end in its own error: first a platform list with a null config, then an
        // empty platform list.
        AdDispatcher.loadExpress(activity, container, expressCallback, arrayListOf(AdPlatformCodes.csjCode()), null, true, true, "")
        AdDispatcher.loadExpress(activity, container, expressCallback, arrayListOf(), null, true, true, "")
        // No looper idle comes before this, so both errors must already be recorded, in call
        // order.
        assertEquals(listOf("error:广告位id为空", "error:没有广告配置"), events)
    }

    @Test
    fun bannerFallsBackToTheNextPlatformInTheList() {
        val container = FrameLayout(activity)
        val callback = object : BannerCallback {
            override fun onAdShow() { events += "show" }
            override fun onAdClicked() { events += "click" }
            override fun onDislike() { events += "dislike" }
            override fun onError(errorMessage: String) { events += "error:$errorMessage" }
        }
        // 首选的 csj 没有代码位，横幅要接着试排第二的 elnoto
        AdDispatcher.showBanner(
            activity, container, callback,
            arrayListOf(AdPlatformCodes.csjCode(), AdPlatformCodes.elnotoCode()),
            300, 50, 0, AdBean("banner-code", null, null, null, null),
        )
        shadowOf(Looper.getMainLooper()).idle()
        // One show and one child view: the banner ends on a single platform.
        assertEquals(listOf("show"), events)
        assertEquals(1, container.childCount)
    }

    @Test
    fun rewardVideoGrantsRewardBeforeSaving() {
        val callback = object : AdCallback {
            override fun onAdShow() { events += "show" }
            override fun onAdClicked() { events += "click" }
            override fun onRewarded() { events += "reward" }
            override fun onClose() { events += "close" }
            override fun onError(errorMessage: String) { events += "error:$errorMessage" }
        }
        // A single elnoto entry with the callback that records rewards.
        AdDispatcher.loadSplash(
            activity, callback, activity.application as Application,
            arrayListOf(AdPlatformCodes.elnotoCode()), AdBean("reward-code", null, null, null, null),
            true, false, "",
        )
        shadowOf(Looper.getMainLooper()).idle()
        // Show then reward, with no close, once the posted work has run.
        assertEquals(listOf("show", "reward"), events)
    }
}
