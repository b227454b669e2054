/*
 * Attaches each legacy presenter to a view that ignores loading and error signals and records only
 * the callbacks a test reads. The test then fires the presenter's requests against the shared
 * server and polls with waitFor until the asynchronous answers arrive. setUp empties the server's
 * tables, the ad cache and the saved user, because the server lives in the companion and carries
 * state from test to test. Results are checked through the view callbacks and through the global
 * stores the presenters write: SharedPreferManager, ModuleData, AdShowUtil.AdList, UserData and
 * EventBus.
 */
package com.ellano.qrcodeapp.presenter

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.context.ContextHelper
import app.model.TemplateBean
import app.storage3.UserInfo
import com.ellano.chflibrary.base.IBaseView
import com.ellano.chflibrary.bean.EventBusBean
import com.ellano.chflibrary.utlis.SharedPreferManager
import com.ellano.qrcodeapp.activity.advideo.AdShowUtil
import com.ellano.qrcodeapp.api.RetrofitServiceManager
import com.ellano.qrcodeapp.bean.AppBean
import com.ellano.qrcodeapp.bean.BannerBean
import com.ellano.qrcodeapp.bean.ModuleBean
import com.ellano.qrcodeapp.bean.QQGroupBean
import com.ellano.qrcodeapp.bean.UserInfoBean
import com.ellano.qrcodeapp.contract.HomeContract
import com.ellano.qrcodeapp.contract.MineContract
import com.ellano.qrcodeapp.contract.SplashContract
import com.ellano.qrcodeapp.data.ModuleData
import com.ellano.qrcodeapp.data.UserData
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.StandInServer
import com.ellano.qrcodeapp.waitFor

/**
 * The older start screens' presenters over the legacy Retrofit managers and interceptors, against
 * the stand-in server (qrcodeapp.legacy.url; the managers read it once, so the server is shared).
 */
@RunWith(RobolectricTestRunner::class)
class LegacyStartPresentersTest {
    companion object {
        private val server = com.ellano.qrcodeapp.LegacyStandIn.server
    }

    /**
     * An open base with empty overrides, so each contract view overrides only the callbacks it
     * needs. addSubscribe keeps nothing, so no request is disposed when a test ends.
     */
    private open class View : IBaseView {
        override fun showLoading() {}
        override fun hideLoading() {}
        override fun showNetError() {}
        override fun addSubscribe(d: Disposable) {}
    }

    private class SplashView : View(), SplashContract.IViewListener {
        /**
         * Records callback names, for example "logo3" when the server's appLogo is 3. Tests check
         * membership, not order, because the requests complete concurrently.
         */
        val calls = mutableListOf<String>()
        var ad: BannerBean? = null
        override fun success(url: String?) {}
        override fun adSuccess(dataBean: BannerBean?) { ad = dataBean; calls += "ad" }
        override fun adFailed() { calls += "adFailed" }
        override fun timeSuccess() { calls += "time" }
        override fun timeFail() { calls += "timeFail" }
        override fun getLogoSuccess(logo_id: Int) { calls += "logo$logo_id" }
    }

    @Before
    fun setUp() {
        ContextHelper.context = ApplicationProvider.getApplicationContext()
        server.templates.clear()
        server.users.clear()
        server.legacyAds.clear()
        server.qqGroups.clear()
        AdShowUtil.AdList.clear()
        // Clears any login a previous test saved.
        UserData.saveUser(null)
    }

    @Test
    fun splashTakesServerTimeFreeSwitchLogoAndAdConfig() {
        server.allTemplatesFree = true
        server.appLogo = 3
        server.legacyAds[14] = StandInServer.LegacyAd(1, listOf(StandInServer.LegacyAdImage("a.png", "", "生日", "", 5)))
        SharedPreferManager.getInstance().putLong("timestamp-d", 999)
        val view = SplashView()
        val presenter = SplashPresenter().apply { attach(view) }

        presenter.getSystime()
        waitFor { "time" in view.calls }
        // Server and device share a clock here, so the stored offset is (about) zero.
        assertTrue(Math.abs(SharedPreferManager.getInstance().getLong("timestamp-d", 999)) <= 1)

        presenter.getAllModuleIsFree()
        presenter.getAppLogo()
        presenter.getAd(1)
        presenter.getAd(14)
        // Waits for all four answers together, since the four requests are in flight at once and
        // may finish in any order.
        waitFor { "logo3" in view.calls && "ad" in view.calls && AdShowUtil.AdList.containsKey(14) && ModuleData.allModuleFree }
        assertTrue(ModuleData.allModuleFree)
        // An ad position without a configuration comes back switched off, so the splash goes on.
        assertEquals(0, view.ad!!.show)
        assertFalse(AdShowUtil.isAdShow_all(1))
        assertTrue(AdShowUtil.isAdShow_all_is_houtai(14))
        assertEquals("生日", AdShowUtil.AdList[14]!!.data.single().title)
    }

    @Test
    fun homeListIsThePageOfTheClassify() {
        // With ishot = id % 2 the odd ids 1..25 are hot, 13 templates, fewer than one page. With
        // need_vip = id % 5 / 4 only ids 4, 9, 14, 19 and 24 need VIP; the hot ones among them are
        // 9 and 19, hence the check on "19".
        server.templates += (1..25).map { TemplateBean(id = it, tid = it, t_name = "模板$it", sort = it, ishot = it % 2, need_vip = it % 5 / 4) }
        server.templates += TemplateBean(id = 99, tid = 99, t_name = "生日", category = 6, sort = 99)
        var list: List<ModuleBean>? = null
        val presenter = HomePresenter().apply {
            attach(object : View(), HomeContract.IViewListener {
                override fun getModuleSuccess(data: List<ModuleBean>?) { list = data }
            })
        }

        presenter.getModuleList(ModuleData.MODULE_CLASSFY_HOT, 1)
        waitFor { list != null }
        // Hot templates, highest sort first, 18 to a page.
        assertEquals((25 downTo 1 step 2).map { "$it" }, list!!.map { it.tid })
        assertEquals("模板25", list!![0].t_name)
        assertEquals(1, list!!.first { it.tid == "19" }.need_vip)

        // Reset so the next waitFor waits for the second answer instead of passing on the first.
        list = null
        presenter.getModuleList(ModuleData.MODULE_CLASSFY_birthday, 1)
        waitFor { list != null }
        assertEquals(listOf("99"), list!!.map { it.tid })
    }

    @Test
    fun mineTabSendsTheLoginAndAnExpiredOneIsCleared() {
        server.users[7L] = UserInfo().apply { userid = 7; token = "t-7"; user_type = 4; vip_expires_time = 30 }
        server.qqGroups += StandInServer.QqGroup("k-1")
        var user: UserInfoBean? = null
        var group: QQGroupBean? = null
        val presenter = MinePresenter().apply {
            attach(object : View(), MineContract.IViewListener {
                override fun getUserInfoSuccess(userInfoBean: UserInfoBean?) { user = userInfoBean }
                override fun getQQGroupSuccess(qqGroup: QQGroupBean?) { group = qqGroup }
                override fun getAppSuccess(list: List<AppBean>?) {}
            })
        }
        // The app-side login goes into preferences and fillLocalData loads it into UserData, so
        // getUserInfo sends user 7 with token t-7, matching the server's record.
        SharedPreferManager.getInstance().putString("qrcode_userid", "7")
        SharedPreferManager.getInstance().putString("qrcode_token", "t-7")
        UserData.fillLocalData(ContextHelper.context)

        presenter.getUserInfo()
        presenter.getQQGroup()
        waitFor { user != null && group != null }
        assertEquals("7", user!!.userId)
        assertEquals(4, user!!.user_type)
        assertEquals("1", group!!.isshow)

        // The server has since given the user a new token: the 401 logs the app out.
        server.users[7L]!!.token = "t-8"
        // Synchronized because the subscriber may be called on whatever thread posts the event,
        // while the test thread reads the list.
        val events = java.util.Collections.synchronizedList(mutableListOf<Any?>())
        val subscriber = object {
            @Subscribe
            fun on(bean: EventBusBean<*>) { if (bean.tag == "LOGIN_STATE_CHANGE") events += bean.t }
        }
        EventBus.getDefault().register(subscriber)
        // The finally block unregisters even if waitFor times out, so the subscriber never stays
        // on the default bus for later tests.
        try {
            presenter.getUserInfo()
            waitFor { events.isNotEmpty() }
        } finally {
            EventBus.getDefault().unregister(subscriber)
        }
        // Exactly one login-state event, carrying "exit".
        assertEquals(listOf("exit"), events)
        assertTrue(UserData.userNoLogin())
        // The default "?" tells a missing key apart from the cleared value "".
        assertEquals("", SharedPreferManager.getInstance().getString("qrcode_userid", "?"))
    }
}
