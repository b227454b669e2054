package com.ellano.qrcodeapp.ui.screens.template

import androidx.activity.compose.setContent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavHostController
import androidx.test.core.app.ActivityScenario
import app.model.TemplateBean
import app.nav.AppNavHost
import app.storage3.UserInfo
import com.ellano.qrcodeapp.StandIn
import com.ellano.qrcodeapp.app.MainActivity
import com.ellano.qrcodeapp.viewmodel.PayViewModel
import com.ellano.qrcodeapp.waitFor
import com.google.accompanist.navigation.animation.rememberAnimatedNavController
import config.AppConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Template details, options, search and collection, from MainActivity's nav host with the stand-in
 * server holding the templates and the user's collection.
 */
@RunWith(RobolectricTestRunner::class)
class TemplatePagesTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val server = StandIn.server
    /**
     * StandIn.server is shared across tests, so its demo templates are copied and restored after
     * each test.
     */
    private val demoTemplates = server.templates.toList()
    private val user = UserInfo().apply { userid = 7; token = "t7"; nickname = "用户7" }

    @Before
    fun seed() {
        AppConfig.init()
        server.templates.clear()
        server.templates += TemplateBean(tid = 1, t_name = "生日快乐", sort = 3, ishot = 1)
        server.templates += TemplateBean(tid = 2, t_name = "生日蛋糕", sort = 2, ishot = 1)
        // Only tid 3 needs VIP. It is the locked template in the pay tests.
        server.templates += TemplateBean(tid = 3, t_name = "情人节", sort = 1, ishot = 1, need_vip = 1)
    }

    @After
    fun restore() {
        server.templates.clear()
        server.templates += demoTemplates
        server.collects.clear()
        // The user and the login are removed even in tests that never call logIn.
        server.users.remove(user.userid)
        AppConfig.clearLogin()
    }

    private fun logIn() {
        server.users[user.userid] = user
        AppConfig.saveUserInfo(user)
    }

    private fun waitForText(text: String) =
        compose.waitUntil(20_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /** The activity's content again, with a handle on its nav controller (the app keeps it private). */
    private fun showNavHost(scenario: ActivityScenario<MainActivity>): NavHostController {
        // Set during the first composition. waitForText returns only once that composition has
        // run, so nav is set by then.
        lateinit var nav: NavHostController
        scenario.onActivity { activity ->
            val payViewModel = ViewModelProvider(activity)[PayViewModel::class.java]
            activity.setContent {
                nav = rememberAnimatedNavController()
                AppNavHost(nav, payViewModel)
            }
        }
        waitForText("首页")
        return nav
    }

    /** Scrolls the page's list until the node with [text] is laid out. */
    private fun scrollTo(text: String) {
        // The page's vertically scrolling list that supports scrolling to an index.
        val list = SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange) and hasScrollToIndexAction()
        compose.waitUntil(20_000) {
            // Retried, because performScrollToNode throws until the list exists and holds a node
            // with the text.
            runCatching { compose.onAllNodes(list)[0].performScrollToNode(hasText(text)) }.isSuccess
        }
    }

    /** Taps the node with [text] in the page's list by its click action (it may sit under a bar). */
    private fun tapInList(text: String) {
        scrollTo(text)
        // The OnClick action skips hit testing, so a node under a bar is still tapped.
        compose.onAllNodesWithText(text)[0].performSemanticsAction(SemanticsActions.OnClick)
    }

    /** Opens a hot template from the home screen, as a tap on its card does. */
    private fun openFromHome(name: String) {
        // the hot templates come below the banner and the make options
        tapInList(name)
        waitForText("个性二维码无法长按识别时 请选择其他模板或扫码识别哦！")
    }

    @Test
    fun hotTemplateOpensItsDetailsAndAFreeOnesUseOpensTheOptions() {
        ActivityScenario.launch(MainActivity::class.java).use {
            openFromHome("生日快乐")
            tapInList("生成二维码")
            waitForText("选择功能")
        }
    }

    @Test
    fun lockedTemplateShowsThePayChoiceAndStaysLockedWhileUnpaid() {
        ActivityScenario.launch(MainActivity::class.java).use {
            openFromHome("情人节")
            // single pay with the server's price, the pay channels, or the VIP centre
            scrollTo("¥6解锁此素材")
            waitForText("支付宝")
            compose.onNodeWithText("微信").assertExists()
            compose.onNodeWithText("免费解锁素材").assertExists()
            compose.onNodeWithText("生成二维码").assertDoesNotExist()
            // a guest's pay asks for the login first and the template stays locked
            tapInList("¥6解锁此素材")
            waitForText("获取验证码")
            compose.onNodeWithText("生成二维码").assertDoesNotExist()
        }
    }

    @Test
    fun aPaidSingleTemplateOrderUnlocksThatTemplateWithoutMakingTheUserVip() {
        logIn()
        // Order keys from before the test, so the order this test places can be told apart.
        val earlier = synchronized(server) { server.orderUsers.keys.toSet() }
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            val nav = showNavHost(scenario)
            openFromHome("情人节")
            scrollTo("¥6解锁此素材")
            waitForText("微信")
            compose.onNodeWithText("微信").performClick()
            tapInList("¥6解锁此素材")
            waitFor(20_000) { synchronized(server) { server.orderUsers.keys.any { it !in earlier } } }
            val goodsId = synchronized(server) { server.orderUsers.keys.single { it !in earlier } }
            assertEquals(0, server.orders[goodsId])

            server.markPaid(goodsId)
            // Paying for one template leaves user_type at 0.
            assertEquals(0, server.users.getValue(user.userid).user_type)
            // the template's details, asked again, say it is bought
            scenario.onActivity { nav.popBackStack() }
            openFromHome("情人节")
            scrollTo("生成二维码")
            compose.onNodeWithText("¥6解锁此素材").assertDoesNotExist()
        }
    }

    @Test
    fun collectedTemplateIsListedAndDeletingTwoSelectedRemovesBothOnTheServer() {
        logIn()
        // The user has already collected 3 and 2. Collecting 1 should append it, giving [3, 2, 1].
        server.collects[user.userid] = mutableListOf(3, 2)
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            val nav = showNavHost(scenario)
            openFromHome("生日快乐")
            // the header's second tap target is the collect icon
            compose.onAllNodes(hasClickAction())[1].performClick()
            waitFor(10_000) { synchronized(server) { server.collects[user.userid] == listOf(3, 2, 1) } }

            // as the mine tab's 我的收藏 shortcut does
            scenario.onActivity { nav.navigate("template_collect") }
            waitForText("生日快乐")
            compose.onNodeWithText("生日蛋糕").assertExists()
            compose.onNodeWithText("情人节").assertExists()

            compose.onNodeWithText("编辑").performClick()
            compose.onNodeWithText("生日快乐").performClick()
            compose.onNodeWithText("情人节").performClick()
            // The delete button counts the selected templates: 生日快乐 and 情人节.
            waitForText("删除（2）个")
            compose.onNodeWithText("删除（2）个").performClick()
            // Tids 1 and 3 are deleted on the server, leaving only 2.
            waitFor(10_000) { synchronized(server) { server.collects[user.userid] == listOf(2) } }
            compose.waitUntil(10_000) { compose.onAllNodesWithText("生日快乐").fetchSemanticsNodes().isEmpty() }
            compose.onNodeWithText("情人节").assertDoesNotExist()
            compose.onNodeWithText("生日蛋糕").assertExists()
        }
    }

    @Test
    fun searchListsOnlyMatchingNamesAndKeepsTheTypedWordInTheHistory() {
        // as after a fresh install: no words kept yet (the database outlives earlier tests in this sandbox)
        com.ellano.qrcodeapp.data.db.DbHelper.clearKeywords(androidx.test.core.app.ApplicationProvider.getApplicationContext())
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            val nav = showNavHost(scenario)
            waitForText("首页")
            // as a home banner of type 2 does: its keyword, then the search route
            scenario.onActivity {
                // The keyword is set on the current entry before navigating. The search page reads
                // it from the entry below it.
                nav.currentBackStackEntry?.savedStateHandle?.set("keyword", "生日")
                nav.navigate("template_search")
            }
            waitForText("生日蛋糕")
            compose.onNodeWithText("情人节").assertDoesNotExist()
            // the banner's word is not kept
            assertEquals(emptyList<String>(), AppConfig.getSearchHistoryList().map { it.word })

            compose.onNode(hasSetTextAction()).performTextReplacement("情人")
            compose.onNode(hasSetTextAction()).performImeAction()
            waitForText("情人节")
            compose.waitUntil(10_000) { compose.onAllNodesWithText("生日蛋糕").fetchSemanticsNodes().isEmpty() }
            // Only the typed word is kept, exactly once.
            assertEquals(listOf("情人"), AppConfig.getSearchHistoryList().map { it.word })

            // an emptied field shows the history, and its word searches again
            compose.onNode(hasSetTextAction()).performTextReplacement("")
            waitForText("搜索历史")
            // Tapping a history word runs that search again.
            compose.onNodeWithText("情人").performClick()
            waitForText("情人节")
        }
    }
}
