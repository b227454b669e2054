/*
 * Drives the app's 我的 tab under Robolectric. The UI tests launch MainActivity through openMineTab,
 * switch to the tab and wait for the header name before running their checks. The group test calls
 * MineViewModel and joinQqGroup directly, with no compose screen. All data comes from the shared
 * server object. Its QQ group list is emptied before each test, then restored afterwards along
 * with its shown flag, so groups a test adds do not reach later tests.
 */
package com.ellano.qrcodeapp.ui.screens.menu

import android.app.Activity
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import app.action.MainAction
import app.storage3.UserInfo
import com.ellano.qrcodeapp.StandIn
import com.ellano.qrcodeapp.app.MainActivity
import com.ellano.qrcodeapp.viewmodel.MineViewModel
import config.AppConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import server.StandInServer
import com.ellano.qrcodeapp.waitFor
import com.ellano.qrcodeapp.nextStartedActivity
import android.content.ClipboardManager
import android.content.Context
import androidx.test.core.app.ApplicationProvider

/**
 * The 我的 tab of the home screen, with its view model talking to the stand-in server. The screen
 * is tall enough for the whole tab, so its list composes every item.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2400dp")
class MineTabTest {
    /**
     * An empty rule sets no content of its own, so nodes exist only while a scenario launched
     * inside a test holds MainActivity.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private val server = StandIn.server
    /**
     * JUnit builds a new instance for each test and takes this copy before clearGroups runs, so
     * restoreGroups puts back whatever groups the server held at that point.
     */
    private val demoGroups = server.qqGroups.toList()

    /**
     * Emptying the list lets the join test rely on its two groups sitting at indexes 0 and 1.
     */
    @Before
    fun clearGroups() = server.qqGroups.clear()

    @After
    fun restoreGroups() {
        server.qqGroups.clear()
        server.qqGroups += demoGroups
        // groupTheServerHidesLeavesTheOptionList turns the flag off, so it is set back here for
        // later tests.
        server.qqGroupShown = true
    }

    /**
     * The default name is the logged-out header text. A test with a stored user passes the name it
     * expects instead.
     */
    private fun openMineTab(name: String = "请登录", check: () -> Unit) {
        AppConfig.init()
        // use closes the scenario after check, even when an assertion throws, so no activity
        // outlives its test.
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitUntil(20_000) { compose.onAllNodesWithText("我的").fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("我的").performClick()
            // Waiting on the name rather than the tab means check runs only once the header shows
            // the expected user.
            compose.waitUntil(20_000) { compose.onAllNodesWithText(name).fetchSemanticsNodes().isNotEmpty() }
            check()
        }
    }

    @Test
    fun loggedOutTabShowsShortcutsOptionsAndOpensLoginFromTheName() = openMineTab {
        compose.onNodeWithText("立即开通").assertExists()
        for (text in listOf("我的收藏", "制作历史", "扫描历史", "分享给好友", "赏个好评", "一键加群",
                "帮助中心", "客服反馈", "我的消息", "设置", "关于我们")) {
            compose.onNodeWithText(text).assertExists()
        }
        // Logged out, the name opens the phone login.
        compose.onNodeWithText("请登录").performClick()
        compose.waitUntil(20_000) { compose.onAllNodesWithText("手机号登录").fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun theHeaderShowsTheUserTheServerSendsOverAnOlderStoredCopy() {
        // The server's record and the stored copy share userid and token but differ in nickname.
        // Only the server's record sets user_type, here 1. Waiting for 新名字 therefore proves the
        // header took the server's answer, and the 立即升级 check is made with that user_type.
        server.users[42L] = UserInfo().apply { userid = 42; token = "t42"; nickname = "新名字"; user_type = 1 }
        AppConfig.saveUserInfo(UserInfo().apply { userid = 42; token = "t42"; nickname = "旧名字" })
        openMineTab("新名字") {
            compose.onNodeWithText("立即升级").assertExists()
        }
    }

    @Test
    fun groupTheServerHidesLeavesTheOptionList() {
        // A joinable group exists while the flag is off, so the option can only vanish because of
        // qqGroupShown.
        server.qqGroups += StandInServer.QqGroup("open-group")
        server.qqGroupShown = false
        openMineTab {
            // 赏个好评 comes just before 一键加群 in the first test's list. Seeing it shows the options
            // have composed. The second wait polls, so it passes once the server's answer removes
            // the item.
            compose.waitUntil(20_000) { compose.onAllNodesWithText("赏个好评").fetchSemanticsNodes().isNotEmpty() }
            compose.waitUntil(20_000) { compose.onAllNodesWithText("一键加群").fetchSemanticsNodes().isEmpty() }
            compose.onNodeWithText("帮助中心").assertExists()
        }
    }

    @Test
    fun joiningUsesTheFirstGroupThatIsNotFullAndSaysSoWhenAllAreFull() {
        // The tab joins from its activity's context.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        server.qqGroups += StandInServer.QqGroup("full-group", full = true)
        server.qqGroups += StandInServer.QqGroup("open-group")
        val model = MineViewModel()
        model.onAction(MainAction.GetQQGroupCode)
        // A non-empty key means the view model has picked a group from the server's answer.
        waitFor(10_000) { model.state.value.qqGroupCode.key.isNotEmpty() }

        joinQqGroup(activity, model.state.value)
        // %3D is the percent-encoded '=', so the link carries k=open-group. The full group listed
        // first was skipped.
        assertTrue(shadowOf(activity).nextStartedActivity.dataString!!.endsWith("k%3Dopen-group"))

        // Index 1 is open-group because the list held exactly the two groups added above. With
        // both full, the key is expected to come back empty.
        server.qqGroups[1].full = true
        model.onAction(MainAction.GetQQGroupCode)
        waitFor(10_000) { model.state.value.qqGroupCode.key.isEmpty() }
        joinQqGroup(activity, model.state.value)
        assertEquals("群已满，等待开通新群", ShadowToast.getTextOfLatestToast())
        // No group means no intent, only the toast.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun sharingCopiesTheServersLinkAndRatingOpensTheMarket() = openMineTab {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        compose.onNodeWithText("分享给好友").performClick()
        compose.waitUntil(20_000) { compose.onAllNodesWithText("复制链接").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("复制链接").performClick()
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The copied text must equal the server's shareConfig URL, not a fixed string.
        assertEquals(server.shareConfig.url, clipboard.primaryClip!!.getItemAt(0).text)

        // Drops the intents the application shadow has recorded so far, so the next one read comes
        // from the rating tap.
        shadowOf(app).clearNextStartedActivities()
        compose.onNodeWithText("赏个好评").performClick()
        // The market link is built from the app's own package name.
        assertEquals("market://details?id=${app.packageName}", nextStartedActivity().dataString)
    }
}
