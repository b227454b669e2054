/*
 * Builds WXPayEntryActivity with Robolectric, listens for the local broadcast "wechat_pay_result",
 * and hands onResp a PayResp with errCode -2, the WeChat SDK's user-cancel code. It expects
 * exactly one broadcast, marked as failed with the cancel message, and the activity finishing.
 */
package com.ellano.qrcodeapp.wxapi

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WXPayEntryActivityTest {

    @Test
    fun cancelledPayIsBroadcastAsFailureAndClosesThePage() {
        val activity = Robolectric.buildActivity(WXPayEntryActivity::class.java).create().get()
        val received = mutableListOf<Intent>()
        LocalBroadcastManager.getInstance(activity).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                received.add(intent)
            }
        }, IntentFilter("wechat_pay_result"))

        activity.onResp(PayResp().apply { errCode = -2 })
        // LocalBroadcastManager delivers through a handler on the main looper, so the paused
        // Robolectric main looper must be idled before anything arrives.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1, received.size)
        // The default of true means a false result shows the extra was written as false, not left
        // out.
        assertEquals(false, received[0].getBooleanExtra("success", true))
        assertEquals("您已经取消了支付", received[0].getStringExtra("message"))
        assertTrue(activity.isFinishing)
    }
}
