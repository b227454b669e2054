package com.ellano.qrcodeapp.ui.screens.user

import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.test.core.app.ActivityScenario
import com.ellano.qrcodeapp.viewmodel.PayViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import app.model.PayConfig
import app.model.PayConfigBean
import app.storage3.UserInfo
import com.ellano.qrcodeapp.StandIn
import com.ellano.qrcodeapp.app.MainActivity
import com.ellano.qrcodeapp.waitFor
import config.AppConfig
import model.VipPriceBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * Account and VIP centre of the Compose app: the login dialog from the 我的 tab, log out in
 * settings and a VIP order, with the stand-in server holding users, codes and orders.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2400dp")
class AccountAndVipTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * StandIn.server is reached through an object, so what a test adds stays unless cleared; setUp
     * clears only codes, orders and prices, and users added by loggedInUser remain.
     */
    private val server = StandIn.server
    /**
     * requestCode reads the server's code stored under this number, and the 我的 tab shows it masked
     * as 138****8000.
     */
    private val phone = "13800138000"

    @Before
    fun setUp() {
        server.smsCodes.clear()
        server.orders.clear()
        server.vipPrices.clear()
        // Gives the pay sheet both an Alipay and a WeChat entry, which the VIP tests choose
        // between.
        server.payConfig = PayConfigBean(PayConfig(1, "支付宝"), PayConfig(1, "微信"))
        // A process starts with no local receivers; the screens of earlier tests in this sandbox
        // (the older pay screen among them) stay registered on its one broadcast manager.
        LocalBroadcastManager::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Waits up to 20 seconds; substring is passed straight to onAllNodesWithText, so a partial
     * match counts only when asked for.
     */
    private fun waitForText(text: String, substring: Boolean = false) = compose.waitUntil(20_000) {
        compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()
    }

    /**
     * Set by openMineTab so a test can call onActivity, as the WeChat test does to reach
     * PayViewModel; it is usable only inside the check block.
     */
    private lateinit var main: ActivityScenario<MainActivity>

    /**
     * The scenario is closed as soon as check returns, so every step and assertion has to happen
     * inside check.
     */
    private fun openMineTab(check: () -> Unit) {
        AppConfig.init()
        ActivityScenario.launch(MainActivity::class.java).use {
            main = it
            waitForText("我的")
            compose.onNodeWithText("我的").performClick()
            check()
        }
    }

    /** 已登录的用户：服务端与本机存下同一个 token */
    private fun loggedInUser(userid: Long): UserInfo {
        // The server keeps this object and it is returned, while the local config gets a separate
        // copy; a test can see what the server does to it, such as logout clearing its token.
        val user = UserInfo().apply { this.userid = userid; token = "t-$userid"; nickname = "用户$userid" }
        server.users[userid] = user
        AppConfig.init()
        AppConfig.saveUserInfo(UserInfo().apply { this.userid = userid; token = "t-$userid"; nickname = "用户$userid" })
        return user
    }

    private fun openLoginDialog() {
        waitForText("请登录")
        compose.onNodeWithText("请登录").performClick()
        waitForText("手机号登录")
    }

    /**
     * Index 0 is the phone field and index 1 the code field, in the order the dialog lays them
     * out.
     */
    private fun field(index: Int): SemanticsNodeInteraction = compose.onAllNodes(hasSetTextAction())[index]

    private fun requestCode(): String {
        field(0).performTextInput(phone)
        compose.onNodeWithText("获取验证码").performClick()
        // The wait ensures the entry exists, so getValue does not throw.
        compose.waitUntil(20_000) { server.smsCodes[phone] != null }
        return server.smsCodes.getValue(phone)
    }

    /** 勾选协议后点登录 */
    private fun loginWith(code: String) {
        field(1).performTextInput(code)
        // Every text contains the empty string, so !hasText("", substring = true) leaves only
        // nodes with no text at all; with no text input and a sibling holding the agreement line,
        // this selects the agreement box.
        compose.onNode(
            hasClickAction() and hasAnySibling(hasText("我已阅读并同意", substring = true)) and
                !hasText("", substring = true) and !hasSetTextAction()
        ).performClick()
        compose.onNodeWithText("登录").performClick()
    }

    @Test
    fun theCodeTheServerSentLogsInAndTheMineTabShowsTheUser() = openMineTab {
        openLoginDialog()
        loginWith(requestCode())
        waitForText("138****8000")
        assertTrue(AppConfig.isLogin())
        // phoneAccounts maps the phone number to the userid the server gave the new account.
        assertEquals(server.phoneAccounts.getValue(phone), AppConfig.getUserInfo().userid)
        // 验证码用过即作废
        assertTrue(server.smsCodes.isEmpty())
    }

    @Test
    fun aWrongCodeIsRefusedAndTheUserStaysLoggedOut() = openMineTab {
        openLoginDialog()
        val code = requestCode()
        // Picks a code that cannot match: a real code of "1111" gets "2222", any other gets
        // "1111".
        loginWith(if (code == "1111") "2222" else "1111")
        waitFor(20_000) { ShadowToast.getTextOfLatestToast() == "登录失败，验证码错误" }
        assertFalse(AppConfig.isLogin())
        compose.onNodeWithText("手机号登录").assertExists()
    }

    @Test
    fun aLetterInTheCodeIsNotTakenAndTheDigitsStillLogIn() = openMineTab {
        openLoginDialog()
        val code = requestCode()
        // Types all but the last digit followed by a letter; loginWith then appends the last
        // digit, so the full code results only if the field drops the letter.
        field(1).performTextInput(code.dropLast(1) + "a")
        loginWith(code.takeLast(1))
        waitForText("138****8000")
        assertTrue(AppConfig.isLogin())
    }

    @Test
    fun aPhoneNumberTooLongIsRefusedBeforeAnyRequest() = openMineTab {
        openLoginDialog()
        // Twelve digits, one more than the 11 of a valid number.
        field(0).performTextInput("138001380001")
        compose.onNodeWithText("获取验证码").performClick()
        compose.waitForIdle()
        // 输入框不收 12 位号码，没有号码时不发请求，也不开始倒计时
        compose.onNodeWithText("请输入有效手机号").assertExists()
        compose.onNodeWithText("获取验证码").assertExists()
        assertTrue(server.smsCodes.isEmpty())
    }

    @Test
    fun loggingOutInSettingsClearsTheUser() {
        val user = loggedInUser(30001)
        openMineTab {
            waitForText("用户30001")
            compose.onNodeWithText("设置").performClick()
            waitForText("退出登录")
            compose.onNodeWithText("退出登录").performClick()
            waitForText("是否退出登录？")
            compose.onNodeWithText("确认").performClick()
            // 退出后显示登录按钮；服务端的 token 已作废
            waitForText("登录")
            assertFalse(AppConfig.isLogin())
            // user is the server's copy, so an empty token shows that the server ended the
            // session.
            assertEquals("", user.token)
        }
    }

    @Test
    fun anAlipayOrderWithNoWalletAppStaysUnpaid() {
        server.vipPrices += VipPriceBean(id = 1, title = "月度会员", money = "18", cost = "30", paytype = 1)
        // Only the second price is picked below, so the order must be the 永久会员 one.
        server.vipPrices += VipPriceBean(id = 2, title = "永久会员", money = "98", cost = "198", paytype = 2)
        val user = loggedInUser(30002)
        openMineTab {
            waitForText("立即开通")
            compose.onNodeWithText("立即开通").performClick()
            waitForText("永久会员")
            compose.onNodeWithText("永久会员").performClick()
            compose.onNodeWithText("立即开通").performClick()
            waitForText("选择支付方式")
            // Index 1 is the 立即开通 inside the payment sheet, since the page's own button still
            // shows under it.
            compose.onAllNodesWithText("立即开通")[1].performClick()
            compose.waitUntil(20_000) { server.orders.isNotEmpty() }
            // single() also checks that exactly one order was made; 0 is its unpaid state.
            val goodsId = server.orders.keys.single()
            assertEquals(0, server.orders[goodsId])
            assertEquals(user.userid, server.orderUsers[goodsId])

            // 没有钱包应用付款：订单未支付，仍不是会员（付款后成为会员见微信的测试）
            assertFalse(AppConfig.isVip())
        }
    }

    @Test
    fun aWechatSuccessCallbackMakesVipOnlyOnceTheServerHasThePayment() {
        server.vipPrices += VipPriceBean(id = 1, title = "月度会员", money = "18", cost = "30", paytype = 1)
        loggedInUser(30003)
        openMineTab {
            waitForText("立即开通")
            compose.onNodeWithText("立即开通").performClick()
            waitForText("月度会员")
            compose.onNodeWithText("立即开通").performClick()
            waitForText("选择支付方式")
            waitForText("微信")
            compose.onNodeWithText("微信").performClick()
            compose.onAllNodesWithText("立即开通")[1].performClick()
            // the order has come back to the app and the WeChat request has gone out
            lateinit var pay: PayViewModel
            main.onActivity { pay = ViewModelProvider(it)[PayViewModel::class.java] }
            // loadingFlow turning true is taken as the sign that the order came back and the
            // WeChat request went out.
            waitFor(20_000) { pay.loadingFlow.value }
            val goodsId = server.orders.keys.single()

            // 微信回调说成功，但服务端没有这笔付款：查单为未支付
            val success = Intent("wechat_pay_result").putExtra("success", true).putExtra("message", "支付成功")
            val broadcasts = LocalBroadcastManager.getInstance(ApplicationProvider.getApplicationContext())
            broadcasts.sendBroadcast(success)
            waitFor(20_000) { ShadowToast.getTextOfLatestToast() == "支付失败" }
            assertFalse(AppConfig.isVip())

            // The same success broadcast is sent again; now the server's order check finds the
            // payment, so the page turns to 立即续费.
            server.markPaid(goodsId)
            broadcasts.sendBroadcast(success)
            waitForText("立即续费")
            assertTrue(AppConfig.isVip())
        }
    }
}
