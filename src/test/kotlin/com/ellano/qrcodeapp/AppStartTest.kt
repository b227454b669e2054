/*
 * Starts the app from SplashActivity under Robolectric against the StandIn server, then either
 * follows it to the home screen or refuses the agreement. Robolectric records activity starts
 * instead of launching them, so nextStartedActivity polls the shadow application while running the
 * main looper, and the test launches MainActivity with that intent itself.
 */
package com.ellano.qrcodeapp

import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.ellano.qrcodeapp.app.MainActivity
import com.ellano.qrcodeapp.app.SplashActivity
import config.AppConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Waits, running the main looper, for the app to start an activity; returns its intent. */
internal fun nextStartedActivity(timeoutMs: Long = 20_000): Intent {
    val app = shadowOf(ApplicationProvider.getApplicationContext<Application>())
    var started: Intent? = null
    // The lambda keeps the polled intent because reading nextStartedActivity removes it; waitFor
    // throws on timeout, so started is set whenever it returns.
    waitFor(timeoutMs) { app.nextStartedActivity?.also { started = it } != null }
    return started!!
}

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun acceptedAgreementStartsTheHomeScreenWithTilesAndBanner() {
        // Reading the property forces the StandIn object to initialise before the splash screen
        // makes any request.
        StandIn.server
        AppConfig.init()
        ActivityScenario.launch(SplashActivity::class.java).use {
            val next = nextStartedActivity()
            assertEquals(MainActivity::class.java.name, next.component?.className)
            ActivityScenario.launch<MainActivity>(next).use {
                compose.showHomeTop("扫一扫")
                compose.onNodeWithText("静态二维码").assertExists()
                compose.onNodeWithText("H5二维码").assertExists()
            }
        }
    }

    @Test
    fun refusingTheAgreementFinishesTheSplash() {
        StandIn.server
        var splash: SplashActivity? = null
        ActivityScenario.launch(SplashActivity::class.java).onActivity { splash = it }
        compose.onNodeWithText("不同意并退出APP").performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Refusing must finish the splash activity rather than start another one.
        assertTrue(splash!!.isFinishing)
    }
}
