package com.ellano.qrcodeapp.ui.screens.h5code

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.navigation.NavController
import androidx.test.core.app.ActivityScenario
import app.storage3.UserInfo
import com.ellano.qrcodeapp.StandIn
import com.ellano.qrcodeapp.app.MainActivity
import com.ellano.qrcodeapp.navControllerOf
import com.ellano.qrcodeapp.waitFor
import config.AppConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import server.StandInServer
import java.net.URL

/**
 * H5 greeting codes from the home tile, with the stand-in server holding the templates. The result
 * page belongs to another route, which this build does not register: the app's request to open it is what these tests see.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2400dp")
class H5QrCodeTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val server = StandIn.server

    private var clickFailure: Throwable? = null

    private val demoModules = server.blessModules.toList()

    @Before
    fun logIn() {
        AppConfig.init()
        AppConfig.saveUserInfo(UserInfo().apply { userid = 7; token = "t7"; user_type = 0 })
        server.blessModules.clear()
        server.blessModules += StandInServer.BlessModule(1, "", "https://bless.example/1", title = "生日祝福")
        server.blessModules += StandInServer.BlessModule(2, "", "https://bless.example/2", need_vip = 1, title = "会员祝福")
    }

    @After
    fun restoreModules() {
        server.blessModules.clear()
        server.blessModules += demoModules
    }

    /** H5 list (home tile 4) → template list → template [title] → 使用 → the form; [fill] then 生成二维码. */
    private fun submitForm(title: String, vararg fields: String, check: (NavController) -> Unit) {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            compose.waitUntil(20_000) { compose.onAllNodesWithText("H5二维码").fetchSemanticsNodes().isNotEmpty() }
            var found: NavController? = null
            scenario.onActivity { found = navControllerOf(it) }
            val nav = found!!
            // a tap that lands while the screen still settles may be lost: tap until the page opens
            fun open(text: String, route: String) = compose.waitUntil(20_000) {
                if (nav.currentDestination?.route != route) {
                    runCatching { compose.onNodeWithText(text).performClick() }.onFailure { println("tap on $text: $it") }
                }
                nav.currentDestination?.route == route
            }
            // home tile 4, as its tap does
            scenario.onActivity { nav.navigate("h5qrcode_page") }
            compose.waitUntil(20_000) { compose.onAllNodesWithText(title).fetchSemanticsNodes().isNotEmpty() }
            open(title, "h5qrcode_details")
            // the details page shows the template's title once its details have loaded
            compose.waitUntil(20_000) {
                compose.onAllNodesWithText("H5二维码").fetchSemanticsNodes().isEmpty() &&
                    compose.onAllNodesWithText(title).fetchSemanticsNodes().isNotEmpty()
            }
            open("使用", "h5qrcode_edit")
            compose.waitUntil(20_000) { compose.onAllNodesWithText("生成二维码").fetchSemanticsNodes().isNotEmpty() }
            fields.forEachIndexed { i, text ->
                if (text.isNotEmpty()) compose.onAllNodes(hasSetTextAction())[i].performTextInput(text)
            }
            // a route that the graph lacks fails at once when the click asks for it
            clickFailure = runCatching { compose.onNodeWithText("生成二维码").performClick() }.exceptionOrNull()
            check(nav)
        }
    }

    /** The route that the app asked for and that this build's graph does not hold. */
    private fun requestedRoute(): String {
        val failure = clickFailure ?: assertThrows(Throwable::class.java) { waitFor(20_000) { false } }
        val message = generateSequence(failure) { it.cause }.mapNotNull { it.message }.first { "navigation" in it }
        return Regex("(?:androidx\\.navigation/|matches route )([a-z_0-9]+)").find(message)!!.groupValues[1]
    }

    @Test
    fun emptyMessageIsRefusedAndTheFormStays() {
        val made = server.blessings.size
        submitForm("生日祝福", "生日快乐", "小明", "小红", "") {
            waitFor(20_000) { ShadowToast.getTextOfLatestToast() == "请输入祝福语" }
            compose.onNodeWithText("生成二维码").assertExists()
            assertEquals(made, server.blessings.size)
        }
    }

}
