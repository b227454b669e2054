/*
 * Drives MainActivity's own navigation graph under Robolectric to the live_code_check screen and
 * checks what making a live code does to the server's records, the trial count and the data handed
 * to the next route. Each test may first call logIn, then calls openLiveCodes, which swaps in
 * AppNavHost with a captured controller, adds an empty make_qrcode_result destination, taps the
 * home tile and passes the activity and controller to the test's lambda. StandIn.server's users,
 * free-use counts, live codes, make records and uploads persist across tests, so setUp resets the
 * free-use counts and tearDown clears the login held in AppConfig.
 */
package com.ellano.qrcodeapp.ui.screens.live

import com.ellano.qrcodeapp.forgetFileProviderRoots
import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.activity.compose.setContent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavHostController
import androidx.navigation.compose.ComposeNavigator
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.action.HistoryAction
import app.nav.AppNavHost
import app.storage3.UserInfo
import com.ellano.qrcodeapp.StandIn
import com.ellano.qrcodeapp.app.MainActivity
import com.ellano.qrcodeapp.showHomeTop
import com.ellano.qrcodeapp.utils.TrialManager
import com.ellano.qrcodeapp.viewmodel.HistoryViewModel
import com.ellano.qrcodeapp.viewmodel.LiveCodeViewModel
import com.ellano.qrcodeapp.viewmodel.PayViewModel
import com.ellano.qrcodeapp.waitFor
import com.google.accompanist.navigation.animation.rememberAnimatedNavController
import config.AppConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.io.RandomAccessFile

/**
 * Live codes from the home tile (生成活码 -> live_code_check) with the stand-in server. The test keeps
 * MainActivity's own graph (AppNavHost) but holds its controller, so it can see where the app goes;
 * make_qrcode_result belongs to another screen, so a blank page stands for it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class LiveCodeCheckTest {
    /**
     * An empty rule launches no activity itself; it attaches to whatever ActivityScenario starts,
     * which lets openLiveCodes set the content.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private val server = StandIn.server
    /**
     * A getter, so every use reads the application of the current Robolectric run.
     */
    private val context get() = ApplicationProvider.getApplicationContext<android.app.Application>()

    @Before
    fun setUp() {
        forgetFileProviderRoots()
        AppConfig.init()
        // Free uses are kept per userid on the shared server; a use left by an earlier test would
        // change the count logIn waits for and the count of 1 the first test asserts.
        server.liveCodeFreeUsed.clear()
    }

    @After
    fun tearDown() = AppConfig.clearLogin()

    /**
     * Registers the user on the server and in AppConfig with token "t" plus the id, e.g. "t41",
     * then waits until the local trial count matches the server's remaining free tries.
     */
    private fun logIn(userid: Long, userType: Int = 0) {
        val user = UserInfo().apply { this.userid = userid; token = "t$userid"; user_type = userType }
        server.users[userid] = user
        AppConfig.saveUserInfo(user)
        // As after a login: the trial count comes from the server's free times.
        LiveCodeViewModel().refreshFreeTime(context)
        // refreshFreeTime answers asynchronously, so this polls; with setUp's reset the target is
        // the server's full free count, which one free make lowers by one (the first test expects
        // 2).
        waitFor(10_000) { TrialManager.getTrialCount(context) == server.liveCodeFreeTimes - (server.liveCodeFreeUsed[userid] ?: 0) }
    }

    /**
     * Runs check inside the scenario's use block, so the activity is still alive; the scenario
     * closes once check returns.
     */
    private fun openLiveCodes(check: (Activity, NavHostController) -> Unit) {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            var nav: NavHostController? = null
            var activity: MainActivity? = null
            scenario.onActivity {
                activity = it
                val pay = ViewModelProvider(it)[PayViewModel::class.java]
                // Replaces the activity's content with AppNavHost on a controller captured here,
                // so nav is the controller the screens actually navigate with.
                it.setContent { AppNavHost(rememberAnimatedNavController().also { c -> nav = c }, pay) }
            }
            compose.showHomeTop("生成活码")
            // make_qrcode_result comes with another screen: a blank page stands for it here.
            val navigator = nav!!.navigatorProvider.getNavigator(ComposeNavigator::class.java)
            // Adds an empty Compose destination under make_qrcode_result so the screen's
            // navigation to it has a target; the tests then read currentDestination and the
            // previous entry's state.
            nav!!.graph.addDestination(ComposeNavigator.Destination(navigator) { }.apply { route = "make_qrcode_result" })
            compose.onNodeWithText("生成活码").performClick()
            // 文字 appearing marks the live_code_check screen as drawn; only then is the route
            // asserted.
            compose.waitUntil(20_000) { compose.onAllNodesWithText("文字").fetchSemanticsNodes().isNotEmpty() }
            assertEquals("live_code_check", nav!!.currentDestination?.route)
            check(activity!!, nav!!)
        }
    }

    /** Picks 文字 with the free 3-day hold, types [text] and confirms it. */
    private fun makeTextLiveCode(text: String) {
        compose.onNodeWithText("文字").performClick()
        compose.onNodeWithText("保存3天（免费3次）").performClick()
        // The content field appears only after the hold is chosen; onNode(hasSetTextAction()) then
        // needs exactly one editable node on screen.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("文字内容").fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(hasSetTextAction()).performTextInput(text)
        compose.onNodeWithText("确定").performClick()
    }

    @Test
    fun aLoggedInUserWithAFreeTryMakesATextLiveCodeAndOpensTheResult() {
        logIn(41)
        openLiveCodes { _, nav ->
            makeTextLiveCode("扫码看到的文字")

            // The request answers on a background thread and posts back to the main looper.
            compose.waitUntil(20_000) {
                // Idling the paused main looper inside the condition runs the posted response;
                // without it the route would never change before the timeout.
                shadowOf(Looper.getMainLooper()).idle()
                nav.currentDestination?.route == "make_qrcode_result"
            }
            // last() takes the newest live code on the shared server, which is the one just made.
            val code = server.liveCodes.last()
            assertEquals(41L, code.userid)
            assertEquals("扫码看到的文字", code.content)
            val handle = nav.previousBackStackEntry!!.savedStateHandle
            // The previous entry is live_code_check's; e.g. for lid 7 the expected result is
            // server.url + "/?s=V4.Livecode.Info&lid=7".
            assertEquals(server.url + "/?s=V4.Livecode.Info&lid=" + code.lid, handle.get<String>("result"))
            assertEquals(true, handle.get<Boolean>("live"))
            assertEquals(1, handle.get<Int>("live_expiry"))
            // the free try is used, and the app reads the new count back
            assertEquals(1, server.liveCodeFreeUsed[41L])
            // The count drops from the server's free times to 2 only after the app reads the new
            // used count back, hence the wait.
            waitFor(10_000) { TrialManager.getTrialCount(context) == 2 }
            waitFor(10_000) { server.makeRecords.any { it["userid"] == "41" && it["lid"] == code.lid.toString() } }
        }
    }

    @Test
    fun aLiveCodesMakeRecordIsListedInTheMakeHistory() {
        logIn(43)
        openLiveCodes { _, nav ->
            makeTextLiveCode("记进制作历史的文字")
            compose.waitUntil(20_000) {
                shadowOf(Looper.getMainLooper()).idle()
                // Records are written off the main thread, so they are read under the server's
                // lock.
                nav.currentDestination?.route == "make_qrcode_result" && synchronized(server) { server.makeRecords.any { it["userid"] == "43" } }
            }
            // the make history's list loads it, as the 制作历史 page asks for its first page
            val id = synchronized(server) { server.makeRecords.single { it["userid"] == "43" }.getValue("id").toInt() }
            val history = HistoryViewModel()
            history.dispatchAction(HistoryAction.MakeHistoryList(0))
            waitFor { history.uiState.value.makeHistoryList.any { it.id == id } }
            // Removes this user's records so later tests see the shared list without them.
            synchronized(server) { server.makeRecords.removeAll { it["userid"] == "43" } }
        }
    }

    /**
     * No logIn here and tearDown has cleared the login, so picking 图片 must show the login prompt
     * while the route stays live_code_check.
     */
    @Test
    fun aUserNotLoggedInGetsTheLoginPrompt() = openLiveCodes { _, nav ->
        compose.onNodeWithText("图片").performClick()
        compose.waitUntil(10_000) { compose.onAllNodesWithText("手机号登录").fetchSemanticsNodes().isNotEmpty() }
        assertEquals("live_code_check", nav.currentDestination?.route)
    }

    @Test
    fun aFileOverTheNonVipLimitShowsTheLimitDialogAndUploadsNothing() {
        logIn(42)
        val uploads = server.uploads.size
        // 21 MB: over a non-VIP user's 20 MB file limit, under the 500 MB cap.
        val file = File(context.cacheDir, "big.zip")
        // Sizes the file to 21 × 1024 × 1024 = 22,020,096 bytes without writing content.
        RandomAccessFile(file, "rw").use { it.setLength(21L * 1024 * 1024) }
        // getUriForFile throws IllegalArgumentException if no provider path for this authority
        // covers the cache file.
        val uri = FileProvider.getUriForFile(context, context.packageName + ".provider", file)
        openLiveCodes { activity, _ ->
            compose.onNodeWithText("文件").performClick()
            compose.onNodeWithText("保存3天（免费3次）").performClick()
            compose.waitForIdle()
            // The document picker is launched for a result; receiveResult then returns the big
            // file's Uri as if the user had picked it.
            val picker = shadowOf(activity).nextStartedActivityForResult
            assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.action)
            shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(uri))
            compose.waitUntil(10_000) {
                compose.onAllNodesWithText("您好，普通用户最多只能上传20MB文件，SVIP用户可享有更大上限。").fetchSemanticsNodes().isNotEmpty()
            }
            compose.onNodeWithText("开通会员").assertExists()
            // The upload count taken before the screen opened must be unchanged: the limit dialog
            // comes before any upload.
            assertEquals(uploads, server.uploads.size)
        }
        assertTrue(file.delete())
    }
}
