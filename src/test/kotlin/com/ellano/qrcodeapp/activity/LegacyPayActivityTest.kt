/*
 * Runs PayActivity against the LegacyStandIn server object: prices come from vipPrices, a pay tap
 * records an order, and VIP is granted only once the server marks that order paid. setUp empties
 * users, orders and vipPrices and logs user 9 in through SharedPreferManager, with user type 0,
 * before UserData.fillLocalData reads it, so each test starts from the same session. Results are
 * read from the server maps, from the app's toasts through lastToast, and from the activity's
 * finishing state and result code.
 */
package com.ellano.qrcodeapp.activity

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.test.core.app.ApplicationProvider
import app.context.ContextHelper
import app.storage3.UserInfo
import com.ellano.chflibrary.utlis.SharedPreferManager
import com.ellano.qrcodeapp.LegacyStandIn
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.data.UserData
import app.model.PayConfig
import app.model.PayConfigBean
import model.VipPriceBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import com.ellano.qrcodeapp.waitFor

/** The older pay screen against the stand-in server: prices, an order, VIP only once it is paid. */
@RunWith(RobolectricTestRunner::class)
class LegacyPayActivityTest {
    private val server = LegacyStandIn.server

    /**
     * Reads the text of the app's own toast layout (tv_toast), not a plain toast message; null
     * when no toast was shown or it lacks that view.
     */
    private fun lastToast(): String? =
        ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_toast)?.text?.toString()

    @Before
    fun setUp() {
        ContextHelper.context = ApplicationProvider.getApplicationContext()
        server.users.clear()
        server.orders.clear()
        server.vipPrices.clear()
        server.users[9L] = UserInfo().apply { userid = 9; token = "t-9" }
        SharedPreferManager.getInstance().putString("qrcode_userid", "9")
        SharedPreferManager.getInstance().putString("qrcode_token", "t-9")
        // User type is reset to 0 so the non-VIP start asserted later does not depend on an
        // earlier test.
        SharedPreferManager.getInstance().putInt("qrcode_user_type", 0)
        UserData.fillLocalData(ContextHelper.context)
    }

    @Test
    fun pricesFromTheServerAndVipOnlyAfterTheOrderIsPaid() {
        server.vipPrices += VipPriceBean(id = 1, title = "月度会员", money = "18", cost = "30", paytype = 1)
        server.vipPrices += VipPriceBean(id = 2, title = "永久会员", money = "98", cost = "198", paytype = 2)
        val activity = Robolectric.buildActivity(PayActivity::class.java).setup().get()
        val prices = activity.findViewById<LinearLayout>(R.id.lin_price_list)!!
        // Two prices are seeded, so the list is complete at two rows; row 1 is the second seeded
        // price, id 2, with money 98.
        waitFor { prices.childCount == 2 }
        assertEquals("永久会员", prices.getChildAt(1).findViewById<TextView>(R.id.tv_title)!!.text.toString())
        assertEquals("98", prices.getChildAt(1).findViewById<TextView>(R.id.tv_money)!!.text.toString())

        // Picks price id 2 and the WeChat channel before tapping pay.
        prices.getChildAt(1).performClick()
        activity.findViewById<View>(R.id.lin_wechat)!!.performClick()
        activity.findViewById<View>(R.id.tv_pay)!!.performClick()
        waitFor { server.orders.isNotEmpty() }
        // the order's answer reaches the app, which finds no WeChat to hand it to
        waitFor { lastToast() == activity.getString(R.string.label_pay_fail) }
        // Exactly one order exists: single() fails on zero or several; its stored value is 0
        // before markPaid and orderUsers ties it to user 9.
        val goodsId = server.orders.keys.single()
        assertEquals(0, server.orders[goodsId])
        assertEquals(9L, server.orderUsers[goodsId])

        // WeChat reports back, but the server has no payment for the order: the user stays as he was.
        val result = Intent("wechat_pay_result").putExtra("success", true)
        // The app does not trust the broadcast alone: with no payment on the server it shows the
        // not-confirmed toast, stays open and leaves VIP off.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(result)
        waitFor { lastToast() == activity.getString(R.string.label_pay_not_confirmed) }
        assertFalse(UserData.isVip())
        assertFalse(activity.isFinishing)

        // After markPaid the same success broadcast makes UserData report VIP and the activity
        // finish with RESULT_OK.
        server.markPaid(goodsId)
        LocalBroadcastManager.getInstance(activity).sendBroadcast(result)
        waitFor { activity.isFinishing }
        assertTrue(UserData.isVip())
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun aChannelSwitchedOffOnTheServerIsHiddenAndTheOtherIsUsed() {
        // Alipay gets 0 and WeChat 1; the assertions below require the 0 channel to be hidden and
        // the other selected.
        server.payConfig = PayConfigBean(PayConfig(0, "支付宝"), PayConfig(1, "微信"))
        // The finally restores both channels to 1 right after setup, so later tests see both
        // whatever happens during launch; this relies on the activity having requested the config
        // during setup.
        val activity = try {
            Robolectric.buildActivity(PayActivity::class.java).setup().get()
        } finally {
            server.payConfig = PayConfigBean(PayConfig(1, "支付宝"), PayConfig(1, "微信"))
        }
        val alipay = activity.findViewById<View>(R.id.lin_alipay)!!
        val wechat = activity.findViewById<View>(R.id.lin_wechat)!!
        // Hiding happens once the config answer arrives, so wait for it; WeChat must then be
        // selected and Alipay not.
        waitFor { alipay.visibility == View.GONE }
        assertTrue(wechat.isSelected)
        assertFalse(alipay.isSelected)
    }
}
