/*
 * Walks the custom live code page inside MainActivity, using a nav host the test composes itself.
 * Text, picture, contact and link items are added through the page's sheet and dialogs. setUp
 * resets AppConfig and the server's free-use counts, and logIn registers a user and waits until
 * the local trial count matches the server. tearDown logs out again, so tests that skip logIn run
 * logged out. openCustom reaches the page, hands the nav controller to the test body and closes
 * the activity afterwards. The submitting tests read server.liveCodes, server.uploads and the
 * result left on the previous back stack entry.
 */
package com.ellano.qrcodeapp.ui.screens.live

import com.ellano.qrcodeapp.forgetFileProviderRoots
import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.os.Looper
import androidx.activity.compose.setContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavHostController
import androidx.navigation.compose.ComposeNavigator
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.nav.AppNavHost
import app.storage3.UserInfo
import com.ellano.qrcodeapp.StandIn
import com.ellano.qrcodeapp.app.MainActivity
import com.ellano.qrcodeapp.showHomeTop
import com.ellano.qrcodeapp.utils.TrialManager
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

/**
 * The custom (multi-content) live code page, opened the way the app opens it: home tile 生成活码 ->
 * live_code_check -> 自定义 -> live_code_custom, with the stand-in server. make_qrcode_result belongs to
 * another screen, so a blank page stands for it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class LiveCodeCustomTest {
    /**
     * Finds the content of the activity that openCustom launches.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private val server = StandIn.server
    /**
     * A getter, so each use reads the application context of the running test.
     */
    private val context get() = ApplicationProvider.getApplicationContext<android.app.Application>()

    @Before
    fun setUp() {
        forgetFileProviderRoots()
        AppConfig.init()
        // Free uses are counted per user id. Clearing them lets a test expect exactly one use
        // after a single submit.
        server.liveCodeFreeUsed.clear()
    }

    @After
    fun tearDown() = AppConfig.clearLogin()

    private fun logIn(userid: Long) {
        // user_type 0 and a token built from the id, e.g. t61. The same object is put on the
        // server and saved locally.
        val user = UserInfo().apply { this.userid = userid; token = "t$userid"; user_type = 0 }
        server.users[userid] = user
        AppConfig.saveUserInfo(user)
        // Fetches the free count from the server. The wait holds the test until TrialManager
        // stores the server's liveCodeFreeTimes, so the page later reads the refreshed count.
        LiveCodeViewModel().refreshFreeTime(context)
        waitFor(10_000) { TrialManager.getTrialCount(context) == server.liveCodeFreeTimes }
    }

    private fun openCustom(check: (NavHostController) -> Unit) {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            var nav: NavHostController? = null
            scenario.onActivity {
                val pay = ViewModelProvider(it)[PayViewModel::class.java]
                // Replaces the activity's content with AppNavHost on a controller the test keeps
                // in nav, sharing the activity's PayViewModel.
                it.setContent { AppNavHost(rememberAnimatedNavController().also { c -> nav = c }, pay) }
            }
            compose.showHomeTop("生成活码")
            val navigator = nav!!.navigatorProvider.getNavigator(ComposeNavigator::class.java)
            // Added only after the graph exists, since reading nav.graph before one is set throws.
            // Registering the route lets the page's navigation to make_qrcode_result succeed.
            nav!!.graph.addDestination(ComposeNavigator.Destination(navigator) { }.apply { route = "make_qrcode_result" })
            compose.onNodeWithText("生成活码").performClick()
            compose.waitUntil(20_000) { compose.onAllNodesWithText("自定义").fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("自定义").performClick()
            compose.waitUntil(20_000) { compose.onAllNodesWithText("点击添加内容").fetchSemanticsNodes().isNotEmpty() }
            // Proves that the 自定义 choice led to live_code_custom.
            assertEquals("live_code_custom", nav!!.currentDestination?.route)
            check(nav!!)
        }
    }

    /** Adds an item of the sheet's [option]; it goes to the top of the list. */
    private fun addItem(option: String) {
        compose.onNodeWithText("点击添加内容").performClick()
        compose.waitUntil(10_000) { compose.onAllNodesWithText(option).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText(option).performClick()
        // Lets the page settle after the choice, before the caller looks for the new item's
        // fields.
        compose.waitForIdle()
    }

    /** Adds a text item (it goes to the top of the list) and fills it in. */
    private fun addText(text: String) {
        addItem("文字")
        // Index 0 is the item just added, since new items go to the top.
        compose.onAllNodesWithText("这里可以输入文本内容（500字以内）")[0].performClick()
        // the title field is the first text field, the dialog's the last
        compose.waitUntil(10_000) { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().size > 1 }
        compose.onAllNodes(hasSetTextAction()).onLast().performTextInput(text)
        compose.onNodeWithText("确定").performClick()
        // The typed text showing on the page confirms that the dialog wrote it back into the item.
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun twoItemsKeepTheirOrderAfterAMoveAndBothAreSubmitted() {
        logIn(61)
        openCustom { nav ->
            addText("第一段")
            addText("第二段")
            // 第二段 is on top; a long press and a drag down puts it under 第一段.
            compose.onNodeWithText("第二段").performTouchInput {
                down(center)
                advanceEventTime(1_000)
                repeat(20) { moveBy(Offset(0f, 10f)) }
                up()
            }
            compose.waitForIdle()
            // A smaller top is higher on screen, so 第一段 must now lie above 第二段.
            val top = compose.onNodeWithText("第一段").fetchSemanticsNode().boundsInRoot.top
            assertTrue(top < compose.onNodeWithText("第二段").fetchSemanticsNode().boundsInRoot.top)

            compose.onNodeWithText("生成二维码").performClick()
            // The free three-day option is picked; the final assertion expects it to be counted as
            // one free use.
            compose.waitUntil(10_000) { compose.onAllNodesWithText("保存3天（免费3次）").fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("保存3天（免费3次）").performClick()
            compose.waitUntil(20_000) {
                // Idles the main looper on each poll, so posted work, including the server's
                // answer, runs and can trigger the navigation.
                shadowOf(Looper.getMainLooper()).idle()
                nav.currentDestination?.route == "make_qrcode_result"
            }
            // The newest live code on the server is the one just submitted.
            val code = server.liveCodes.last()
            assertEquals(61L, code.userid)
            assertEquals("custom", code.type)
            val first = code.content.indexOf("第一段")
            // 第一段 must come before 第二段 in the content, matching the order after the drag.
            assertTrue(first >= 0 && first < code.content.indexOf("第二段"))
            val handle = nav.previousBackStackEntry!!.savedStateHandle
            // The result is the server's url joined with the info query and the new lid, saved
            // under result on the previous back stack entry.
            assertEquals(server.url + "/?s=V4.Livecode.Info&lid=" + code.lid, handle.get<String>("result"))
            // Exactly one free use is counted for user 61.
            assertEquals(1, server.liveCodeFreeUsed[61L])
        }
    }

    @Test
    fun theTitleIsStillThereAfterThePreview() {
        logIn(62)
        openCustom { nav ->
            compose.onAllNodes(hasSetTextAction())[0].performTextInput("我的活码")
            addText("一段文字")
            // The title typed into the page's first text field must survive the trip to web_view
            // and back.
            compose.onNodeWithText("预览扫码效果").performClick()
            compose.waitUntil(20_000) {
                shadowOf(Looper.getMainLooper()).idle()
                nav.currentDestination?.route == "web_view"
            }
            // Pops on the idle main thread, returning to live_code_custom.
            compose.runOnIdle { nav.popBackStack() }
            compose.waitUntil(20_000) { compose.onAllNodesWithText("我的活码").fetchSemanticsNodes().isNotEmpty() }
        }
    }

    @Test
    fun aPictureItemWithNoPictureChosenStillLetsThePreviewOpen() {
        logIn(68)
        openCustom { nav ->
            addText("一段文字")
            addItem("图片")
            // The picture item is left with no picture, and the preview is still expected to reach
            // web_view.
            compose.onNodeWithText("预览扫码效果").performClick()
            compose.waitUntil(20_000) {
                shadowOf(Looper.getMainLooper()).idle()
                nav.currentDestination?.route == "web_view"
            }
        }
    }

    @Test
    fun twoAlbumPicturesForAPictureItemAreUploadedAndCounted() {
        logIn(63)
        // Uploads already on the server are counted, so only this test's uploads are compared.
        val uploads = server.uploads.size
        val pictures = listOf("a.jpg", "b.jpg").map { name ->
            val file = File(context.cacheDir, name).apply { writeBytes(name.toByteArray()) }
            // Each file's bytes are its own name, so an upload can be traced back to its file.
            // Both are shared through FileProvider with the package name plus .provider as
            // authority.
            FileProvider.getUriForFile(context, context.packageName + ".provider", file)
        }
        openCustom { nav ->
            compose.onNodeWithText("点击添加内容").performClick()
            compose.waitUntil(10_000) { compose.onAllNodesWithText("图片").fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("图片").performClick()
            compose.waitUntil(10_000) { compose.onAllNodesWithText("选择图片").fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("选择图片").performClick()
            compose.waitUntil(10_000) { compose.onAllNodesWithText("从相册选择").fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("从相册选择").performClick()
            compose.waitForIdle()
            val activity = nav.context as Activity
            // Picking from the album starts an ACTION_OPEN_DOCUMENT request for a result. The
            // shadow records that request, and the test answers it below.
            val picker = shadowOf(activity).nextStartedActivityForResult
            assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.action)
            // Both URIs in one ClipData, as a multi-select picker returns them.
            val picked = Intent().apply { clipData = ClipData.newRawUri(null, pictures[0]).apply { addItem(ClipData.Item(pictures[1])) } }
            shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, picked)
            compose.waitUntil(20_000) {
                shadowOf(Looper.getMainLooper()).idle()
                compose.onAllNodesWithText("共2张").fetchSemanticsNodes().isNotEmpty()
            }
            // Both pictures must be uploaded, in the order they were picked.
            assertEquals(listOf("a.jpg", "b.jpg"), server.uploads.values.drop(uploads).map { String(it.bytes) })
        }
    }

    @Test
    fun withEightPicturesTheAddTileOffersToPickANinth() {
        logIn(64)
        val pictures = (1..8).map { i ->
            val file = File(context.cacheDir, "p$i.jpg").apply { writeBytes("p$i".toByteArray()) }
            // Files p1.jpg to p8.jpg, each holding its own short name as bytes.
            FileProvider.getUriForFile(context, context.packageName + ".provider", file)
        }
        openCustom { nav ->
            addItem("图片")
            compose.onNodeWithText("选择图片").performClick()
            compose.waitUntil(20_000) { compose.onAllNodesWithText("从相册选择").fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("从相册选择").performClick()
            compose.waitForIdle()
            val activity = nav.context as Activity
            // All eight URIs in one ClipData.
            val picked = Intent().apply { clipData = ClipData.newRawUri(null, pictures[0]).apply { pictures.drop(1).forEach { addItem(ClipData.Item(it)) } } }
            shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, picked)
            compose.waitUntil(20_000) {
                shadowOf(Looper.getMainLooper()).idle()
                compose.onAllNodesWithText("共8张").fetchSemanticsNodes().isNotEmpty()
            }
            compose.onNodeWithText("查看/修改").performClick()
            // the dialog's grid (above 轮播展示): eight pictures, then the add tile at the bottom right
            val grid = hasScrollToIndexAction() and hasAnySibling(hasText("轮播展示"))
            // Waits until at least 17 clickable nodes lie inside the grid before tapping.
            compose.waitUntil(20_000) { compose.onAllNodes(hasClickAction() and hasAnyAncestor(grid)).fetchSemanticsNodes().size >= 17 }
            // Taps 20 px in from the grid's bottom-right corner, where the add tile is.
            compose.onNode(grid).performTouchInput { click(bottomRight - Offset(20f, 20f)) }
            // The album option showing again means a ninth picture can still be picked.
            compose.waitUntil(20_000) { compose.onAllNodesWithText("从相册选择").fetchSemanticsNodes().isNotEmpty() }
        }
    }

    @Test
    fun aContactShowsThePhoneTypedAndIsSaved() = openCustom {
        addItem("联系方式")
        compose.onNodeWithText("输入号码").performClick()
        compose.waitUntil(10_000) { compose.onAllNodesWithText("请输入电话（必填、20字以内）").fetchSemanticsNodes().isNotEmpty() }
        // the page's title field, then the contact's title, phone, e-mail and remark
        compose.onAllNodes(hasSetTextAction())[2].performTextInput("13800138000")
        // The typed number must show in the field.
        compose.onNodeWithText("13800138000").assertExists()
        compose.onNodeWithText("确定").performClick()
        compose.waitUntil(10_000) { compose.onAllNodesWithText("查看/修改").fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun aContactsThirtyCharacterEmailIsKeptWholeAndSubmitted() {
        logIn(65)
        // Thirty characters, within the 50 that the e-mail hint allows.
        val email = "service.desk@example-store.com"
        openCustom { nav ->
            // a page of only a contact counts as empty, so a text goes with it
            addText("联系我们")
            addItem("联系方式")
            compose.onNodeWithText("输入号码").performClick()
            compose.waitUntil(20_000) { compose.onAllNodesWithText("请输入邮箱（选填、50字以内）").fetchSemanticsNodes().isNotEmpty() }
            compose.onAllNodes(hasSetTextAction())[2].performTextInput("13800138000")
            // Index 3 is the e-mail field, after the page title, the contact title and the phone.
            compose.onAllNodes(hasSetTextAction())[3].performTextInput(email)
            compose.onNodeWithText(email).assertExists()
            compose.onNodeWithText("确定").performClick()
            compose.waitUntil(20_000) { compose.onAllNodesWithText("查看/修改").fetchSemanticsNodes().isNotEmpty() }

            compose.onNodeWithText("生成二维码").performClick()
            compose.waitUntil(20_000) { compose.onAllNodesWithText("保存3天（免费3次）").fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("保存3天（免费3次）").performClick()
            compose.waitUntil(20_000) {
                shadowOf(Looper.getMainLooper()).idle()
                nav.currentDestination?.route == "make_qrcode_result"
            }
            // The whole address, uncut, must be in the submitted content.
            assertTrue(server.liveCodes.last().content.contains(email))
        }
    }

    @Test
    fun aSecondLinkOpensEmptyRatherThanWithTheFirstLink() = openCustom {
        // The second link dialog must show this hint again.
        val hint = "输入链接地址，如：https://www.qq.com"
        addItem("链接")
        compose.onNodeWithText("选择链接").performClick()
        compose.waitUntil(10_000) { compose.onAllNodesWithText(hint).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(hasSetTextAction()).onLast().performTextInput("https://a.example/1")
        compose.onNodeWithText("确定").performClick()
        compose.waitUntil(10_000) { compose.onAllNodesWithText("查看/修改").fetchSemanticsNodes().isNotEmpty() }

        addItem("链接")
        compose.onNodeWithText("选择链接").performClick()
        // Passes once the hint is found in the second dialog.
        compose.waitUntil(10_000) { compose.onAllNodesWithText(hint).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun aUserNotLoggedInGetsTheLoginPromptInsteadOfTheHoldTimes() = openCustom { nav ->
        addText("一段文字")
        compose.onNodeWithText("生成二维码").performClick()
        // Without a login, the phone-login prompt must appear in place of the hold-time options,
        // and the page stays on live_code_custom.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("手机号登录").fetchSemanticsNodes().isNotEmpty() }
        assertTrue(compose.onAllNodesWithText("保存3天（VIP）").fetchSemanticsNodes().isEmpty())
        assertEquals("live_code_custom", nav.currentDestination?.route)
    }
}
