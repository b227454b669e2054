/*
 * Drives MainActivity under Robolectric through the pages behind the 我的 tab and checks each
 * outcome twice: on screen through the compose tree, and in what StandIn.server recorded
 * (feedbacks, notices, update). Every test goes through openFromMineTab, which initialises
 * AppConfig, launches the activity, taps 我的 and then the named option, and hands the live scenario
 * to a check block. Server replies arrive asynchronously, so steps wait with waitText, waitGone or
 * waitFor instead of asserting straight after a click. restore runs after each test, clears login
 * and puts back the notices and update captured when the test instance was built, so one test's
 * edits don't reach the next.
 */
package com.ellano.qrcodeapp.ui.screens.user

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.model.VersionBean
import app.storage3.UserInfo
import com.ellano.qrcodeapp.StandIn
import com.ellano.qrcodeapp.app.MainActivity
import com.ellano.qrcodeapp.nextStartedActivity
import com.ellano.qrcodeapp.waitFor
import config.AppConfig
import model.MessageBean
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * The mine tab's pages (feedback, messages, about us, help centre) and the in-app web page, reached
 * from MainActivity's nav host with the stand-in server behind them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2400dp")
class MinePagesTest {
    /**
     * An empty rule sets no content of its own; it attaches to the compose hierarchy of whichever
     * activity the test launches, which is why each test launches MainActivity itself.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private val server = StandIn.server
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * toList takes a copy, so a clear() on server.notices cannot empty the saved list along with
     * it.
     */
    private val demoNotices = server.notices.toList()
    private val demoUpdate = server.update

    @After
    fun restore() {
        AppConfig.clearLogin()
        server.notices.clear()
        server.notices += demoNotices
        server.update = demoUpdate
    }

    /**
     * Polls for up to 20 seconds until at least one node carries exactly this text; on timeout
     * waitUntil throws and the test fails.
     */
    private fun waitText(text: String) =
        compose.waitUntil(20_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    private fun waitGone(text: String) =
        compose.waitUntil(20_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() }

    /** Opens the 我的 tab, then the option named [option]. */
    private fun openFromMineTab(option: String, check: (ActivityScenario<MainActivity>) -> Unit) {
        AppConfig.init()
        ActivityScenario.launch(MainActivity::class.java).use {
            waitText("我的")
            compose.onNodeWithText("我的").performClick()
            waitText(option)
            compose.onNodeWithText(option).performClick()
            check(it)
        }
    }

    /**
     * Searches the window's view tree depth-first and returns the first WebView it meets; the !!
     * throws if the current page holds none, so call it only once the web page is open.
     */
    private fun webView(scenario: ActivityScenario<MainActivity>): WebView {
        fun find(view: View): WebView? = view as? WebView
            ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
        var found: WebView? = null
        scenario.onActivity { found = find(it.window.decorView) }
        return found!!
    }

    @Test
    fun feedbackWithoutTextIsRefusedAndWithTextAndAPictureReachesTheServer() = openFromMineTab("客服反馈") { scenario ->
        val before = server.feedbacks.size
        waitText("反馈内容")
        compose.onNodeWithText("提交").performClick()
        compose.waitForIdle()
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast())

        compose.onAllNodes(hasSetTextAction())[0].performTextInput("扫码后页面空白")
        compose.onNodeWithContentDescription("添加图片").performClick()
        compose.waitForIdle()
        val picture = File(app.filesDir, "feedback.png").apply { writeBytes(byteArrayOf(1, 2, 3, 4, 5)) }
        scenario.onActivity {
            // Tapping 添加图片 started a picker for a result; answering that same intent with
            // RESULT_OK and the file's Uri feeds the choice back into the page.
            val album = shadowOf(it).nextStartedActivityForResult
            shadowOf(it).receiveResult(album.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        }
        // Uploaded: the picture offers its remove button.
        compose.waitUntil(20_000) { compose.onAllNodesWithContentDescription("删除图片").fetchSemanticsNodes().isNotEmpty() }
        // Uploading the picture must not by itself create a feedback record.
        assertEquals(before, server.feedbacks.size)

        compose.onNodeWithText("提交").performClick()
        waitFor(20_000) { server.feedbacks.size == before + 1 }
        val sent = server.feedbacks.last()
        assertEquals("扫码后页面空白", sent.content)
        assertArrayEquals(picture.readBytes(), sent.images.single().bytes)
        waitGone("反馈内容")
    }

    @Test
    fun aMessageOpensItsDetailsAndDeletingOneRemovesItOnTheServer() {
        // The same id and token go both to the server's users and to local storage, so the saved
        // session matches the server's user 41.
        server.users[41] = UserInfo().apply { userid = 41; token = "t41"; nickname = "消息用户" }
        AppConfig.saveUserInfo(UserInfo().apply { userid = 41; token = "t41"; nickname = "消息用户" })
        server.notices.clear()
        server.notices += MessageBean(11, 1, "会员到期提醒", "您的会员将于三天后到期", 1_700_000_200)
        server.notices += MessageBean(12, 1, "新模板上线", "节日模板已上线", 1_700_000_100)
        openFromMineTab("我的消息") {
            waitText("会员到期提醒")
            compose.onNodeWithText("会员到期提醒").performClick()
            // Opening a message replaces the list, so the other title vanishing marks that the
            // details page is showing.
            waitGone("新模板上线")
            // The details arrive from the server after the page opens.
            waitText("您的会员将于三天后到期")
            compose.onNodeWithContentDescription("返回").performClick()

            waitText("新模板上线")
            val row = compose.onNodeWithText("新模板上线").fetchSemanticsNode().boundsInRoot
            // The swipe starts at the row's right edge and ends 1000 px further left, to bring out
            // the row's delete button.
            compose.onNodeWithText("新模板上线").performTouchInput { swipeLeft(centerRight.x, centerRight.x - 1000f) }
            compose.waitForIdle()
            // The delete button is the row's clickable node without text.
            val delete = compose.onAllNodes(hasClickAction() and !hasText("", substring = true) and !hasContentDescription("返回"))
                .fetchSemanticsNodes().single { it.boundsInRoot.center.y in row.top - 60f..row.bottom + 60f }
            compose.onNode(SemanticsMatcher("delete button") { it.id == delete.id }).performClick()
            // The notices are read while holding the server object's lock, and the wait ends only
            // once notice 12 is gone.
            waitFor(20_000) { synchronized(server) { server.notices.none { it.id == 12 } } }
            waitGone("新模板上线")
            compose.onNodeWithText("会员到期提醒").assertExists()
        }
    }

    @Test
    fun aboutUsSaysTheVersionIsCurrentOffersANewerOneAndOpensTheAgreement() {
        server.update = VersionBean(type = 0)
        openFromMineTab("关于我们") { scenario ->
            waitText("检查更新")
            compose.onNodeWithText("检查更新").performClick()
            waitFor(20_000) { ShadowToast.getTextOfLatestToast() == "当前已是最新版本" }

            // With type 1 the app opens a market link for its own package, not the url given here,
            // as the next assertion shows.
            server.update = VersionBean(type = 1, url = "https://www.sample-site.example/app.apk", remark = "修复问题")
            shadowOf(app).clearNextStartedActivities()
            compose.onNodeWithText("检查更新").performClick()
            assertEquals("market://details?id=${app.packageName}", nextStartedActivity().dataString)

            compose.onNodeWithText("用户协议").performClick()
            waitGone("检查更新")
            compose.onNodeWithText("用户协议").assertExists()
            assertEquals(server.userAgreementUrl, shadowOf(webView(scenario)).lastLoadedUrl)
        }
    }

    @Test
    fun clearingTheCacheEmptiesTheCacheFolder() {
        val cache = app.cacheDir
        File(cache, "pictures").mkdirs()
        File(cache, "pictures/a.jpg").writeBytes(ByteArray(4096))
        File(cache, "b.tmp").writeBytes(ByteArray(2048))
        openFromMineTab("关于我们") {
            waitText("清理缓存")
            compose.onNodeWithText("清理缓存").performClick()
            waitText("确认清理缓存？")
            compose.onNodeWithText("确认").performClick()
            // 0K is the size label once the folder is empty, shown after the confirmed clear.
            waitText("0K")
            assertFalse(File(cache, "pictures").exists() || File(cache, "b.tmp").exists())
            // walk covers subfolders and counts only files, so the cache folder itself may remain
            // but nothing inside it.
            assertEquals(0, cache.walk().count { it.isFile })
        }
    }

    @Test
    fun helpCentreOpensAnAnswerAndShowsTheTutorialInTheWebPageWithItsTitle() = openFromMineTab("帮助中心") { scenario ->
        waitText("有什么我们能够帮助到您")
        compose.onNodeWithText("退款须知").performClick()
        waitText("本产品为功能性消费产品，不支持退款，请根据个人需求酌情购买。")

        compose.onNodeWithText("二维码制作教程 >").performClick()
        waitGone("有什么我们能够帮助到您")
        compose.onNodeWithText("二维码制作教程").assertExists()
        assertEquals("http://videos.example/jiaocheng/video.mp4", shadowOf(webView(scenario)).lastLoadedUrl)
    }
}
