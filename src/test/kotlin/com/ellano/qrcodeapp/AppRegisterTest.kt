package com.ellano.qrcodeapp

import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AppRegisterTest {

    /**
     * WeChat's refresh broadcast reaches the receiver the manifest declares, which asks the WeChat
     * API to register the app. WeChat is not installed here, so the SDK refuses after its check of
     * WeChat's signature: the request was made, and nothing is sent to WeChat.
     */
    @Test
    fun wechatsRefreshActionAsksTheWechatApiToRegisterTheApp() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val refresh = Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP")
        // The manifest must route this action to exactly one receiver: AppRegister.
        assertEquals(listOf(AppRegister::class.java.name),
            app.packageManager.queryBroadcastReceivers(refresh, 0).map { it.activityInfo.name })

        app.sendBroadcast(refresh)
        // Delivers the broadcast and runs the receiver.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("register app failed for wechat app signature check failed"),
            ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").map { it.msg }.filter { it.startsWith("register") })
        // The refresh is the only broadcast, so nothing else was sent out.
        assertEquals(listOf(refresh.action), shadowOf(app).broadcastIntents.map { it.action })
    }
}
