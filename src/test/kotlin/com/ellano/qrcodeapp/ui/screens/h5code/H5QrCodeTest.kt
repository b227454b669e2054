/*
 * Logs in user 7 with user_type 0 and replaces the server's bless modules with a free one and a
 * VIP one; the originals are put back after each test. onForm launches MainActivity and walks
 * home, list, details and edit through open, which keeps tapping until the NavController reports
 * the expected route. submit then fills the form's text fields in order. Tests assert on the
 * resulting route, the latest toast and server.blessings.
 */
package com.ellano.qrcodeapp.ui.screens.h5code

import com.ellano.qrcodeapp.forgetFileProviderRoots
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeUp
import androidx.navigation.NavController
import androidx.test.core.app.ActivityScenario
import app.storage3.UserInfo
import com.ellano.qrcodeapp.StandIn
import com.ellano.qrcodeapp.app.MainActivity
import com.ellano.qrcodeapp.navControllerOf
import com.ellano.qrcodeapp.showHomeTop
import com.ellano.qrcodeapp.waitFor
import config.AppConfig
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import server.StandInServer

/** H5 greeting codes from the home tile, with the stand-in server holding the templates. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2400dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class H5QrCodeTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val server = StandIn.server

    /**
     * Copied when the instance is built, before logIn clears the list, so restoreModules can put
     * the original modules back.
     */
    private val demoModules = server.blessModules.toList()

    @Before
    fun logIn() {
        forgetFileProviderRoots()
        AppConfig.init()
        // user_type 0 is the account the VIP tests treat as a non-member.
        AppConfig.saveUserInfo(UserInfo().apply { userid = 7; token = "t7"; user_type = 0 })
        server.blessModules.clear()
        server.blessModules += StandInServer.BlessModule(1, "", "https://bless.example/1", title = "生日祝福")
        // need_vip = 1 makes this the template that vipTemplateSendsANonVipUserToTheVipCentre
        // uses.
        server.blessModules += StandInServer.BlessModule(2, "", "https://bless.example/2", need_vip = 1, title = "会员祝福")
    }

    @After
    fun restoreModules() {
        server.blessModules.clear()
        server.blessModules += demoModules
    }

    /**
     * Assigned in onForm's onActivity, so open works only after that point.
     */
    private lateinit var nav: NavController

    /** Taps [text] until [route] opens (a tap that lands while the screen still settles may be lost). */
    private fun open(text: String, route: String) = compose.waitUntil(20_000) {
        // Taps only while the route differs, so once it arrives no stray tap reaches the next
        // page. runCatching swallows the throw when the text is not on screen yet, or shows on
        // more than one node.
        if (nav.currentDestination?.route != route) {
            runCatching { compose.onNodeWithText(text).performClick() }
        }
        nav.currentDestination?.route == route
    }

    /** Home tile 4 (H5二维码) → template [title] → 使用 → the form, then [block]. */
    private fun onForm(title: String, block: () -> Unit) {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            compose.showHomeTop("H5二维码")
            scenario.onActivity { nav = navControllerOf(it) }
            open("H5二维码", "h5qrcode_page")
            compose.waitUntil(20_000) { compose.onAllNodesWithText(title).fetchSemanticsNodes().isNotEmpty() }
            open(title, "h5qrcode_details")
            // the details page shows the template's title once its details have loaded
            compose.waitUntil(20_000) {
                // The list page's H5二维码 title must be gone and the template's title present, so
                // the details page has replaced the list.
                compose.onAllNodesWithText("H5二维码").fetchSemanticsNodes().isEmpty() &&
                    compose.onAllNodesWithText(title).fetchSemanticsNodes().isNotEmpty()
            }
            open("使用", "h5qrcode_edit")
            compose.waitUntil(20_000) { compose.onAllNodesWithText("生成二维码").fetchSemanticsNodes().isNotEmpty() }
            block()
        }
    }

    /** Fills the title, the two names and the message, then 生成二维码. */
    private fun submit(vararg fields: String) {
        // Field i takes the i-th settable text node on screen. Empty strings are skipped, which is
        // how the empty-message test leaves the message blank.
        fields.forEachIndexed { i, text ->
            if (text.isNotEmpty()) compose.onAllNodes(hasSetTextAction())[i].performTextInput(text)
        }
        compose.onNodeWithText("生成二维码").performClick()
    }

    @Test
    fun emptyMessageIsRefusedAndTheFormStays() {
        val made = server.blessings.size
        onForm("生日祝福") {
            submit("生日快乐", "小明", "小红", "")
            waitFor(20_000) { ShadowToast.getTextOfLatestToast() == "请输入祝福语" }
            compose.onNodeWithText("生成二维码").assertExists()
            // No blessing was created on the server.
            assertEquals(made, server.blessings.size)
        }
    }

    @Test
    fun submittedFormGivesTheStandInLinkAsAQrOnTheResultPage() {
        onForm("生日祝福") {
            submit("生日快乐", "小明", "小红", "天天开心")
            // the link arrives from the server on the main looper
            waitFor(20_000) { nav.currentDestination?.route == "make_qrcode_result" }
            // The result link is read from the entry below the result page, where it was stored
            // before navigating.
            val link = nav.previousBackStackEntry!!.savedStateHandle.get<String>("result")!!
            // The link must end in the server's current blessing count, so it names the blessing
            // this submit created.
            assertEquals("${server.url}/bless/${server.blessings.size}", link)
            val made = server.blessings.last()
            // eid 1 is the id given to the 生日祝福 module in logIn.
            assertEquals(listOf(1, "生日快乐", "小明", "小红", "天天开心"), listOf(made.eid, made.title, made.yourName, made.herName, made.content))
        }
    }

    @Test
    fun vipTemplateSendsANonVipUserToTheVipCentre() {
        val made = server.blessings.size
        onForm("会员祝福") {
            submit("生日快乐", "小明", "小红", "天天开心")
            waitFor(20_000) { nav.currentDestination?.route == "vip_center" }
            // No blessing was created before the redirect.
            assertEquals(made, server.blessings.size)
        }
    }

    @Test
    fun ownMusicSendsANonVipUserToTheVipCentre() {
        onForm("生日祝福") {
            open("选择音乐", "h5qrcode_music")
            // On the music page the upload hint leads a non-member to vip_center.
            open("可以上传本地音乐哦！", "vip_center")
        }
    }

    @Test
    fun pullingUpAnEmptyMusicListKeepsThePageOpen() {
        // toList copies the list, so clearing the server's list keeps the copy, and the finally
        // block restores it even if the test fails.
        val demoMusics = server.blessMusics.toList()
        server.blessMusics.clear()
        try {
            onForm("生日祝福") {
                open("选择音乐", "h5qrcode_music")
                compose.waitUntil(20_000) { compose.onAllNodesWithText("可以上传本地音乐哦！").fetchSemanticsNodes().isNotEmpty() }
                compose.onNode(hasScrollAction()).performTouchInput { swipeUp() }
                // the footer lets go and asks for more; give the page time to answer it
                val swiped = System.currentTimeMillis()
                // The condition only turns true after two seconds, so this waits at least that
                // long before the page is checked.
                waitFor(10_000) { System.currentTimeMillis() - swiped > 2_000 }
                compose.onNodeWithText("可以上传本地音乐哦！").assertExists()
            }
        } finally {
            server.blessMusics += demoMusics
        }
    }
}
