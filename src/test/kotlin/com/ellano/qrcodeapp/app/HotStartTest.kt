package com.ellano.qrcodeapp.app

import android.app.Application
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.startup.InitializationProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.ellano.qrcodeapp.StandIn
import com.ellano.qrcodeapp.nextStartedActivity
import config.AppConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Hot start: coming back to the foreground shows the splash again, as often a day as the server allows. */
@RunWith(RobolectricTestRunner::class)
class HotStartTest {
    @Test
    fun returningToTheForegroundShowsTheSplashUntilTheDailyLimit() {
        val server = StandIn.server
        // A real process has one Application; each earlier test's Application added itself to the one
        // process lifecycle of this sandbox, and would answer the foreground events too.
        val current = ApplicationProvider.getApplicationContext<Application>()
        val registry = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        @Suppress("UNCHECKED_CAST")
        val observers = LifecycleRegistry::class.java.getDeclaredField("observerMap").apply { isAccessible = true }
            .get(registry) as Iterable<Map.Entry<LifecycleObserver, Any>>
        observers.map { it.key }.filter { it is MyApplication && it !== current }.forEach { registry.removeObserver(it) }
        // the system creates the app's declared providers at start; the startup one brings up the process lifecycle
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.ellano.qrcodeapp.androidx-startup")
        AppConfig.init()
        val app = shadowOf(ApplicationProvider.getApplicationContext<Application>())
        // the splash finishes once it starts the main screen (closing the scenario destroys it, as the system does)
        val next = ActivityScenario.launch(SplashActivity::class.java).use { nextStartedActivity() }
        assertEquals(MainActivity::class.java.name, next.component?.className)
        ActivityScenario.launch<MainActivity>(next).use { main ->
            val limit = server.adConfigs.single { it.position == AppConfig.adSlotId() }.show_num
            // One extra round: the first limit returns show the splash, and the last shows
            // nothing.
            repeat(limit + 1) { round ->
                main.moveToState(Lifecycle.State.CREATED)
                // the process counts as in the background once its last activity has stopped for a while
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
                main.moveToState(Lifecycle.State.RESUMED)
                shadowOf(Looper.getMainLooper()).idle()
                // The splash is read from the application's queue because it is not started by the
                // main activity.
                val splash = app.nextStartedActivity
                if (round < limit) {
                    assertEquals(SplashActivity::class.java.name, splash?.component?.className)
                    // The isHot extra tells the splash that this is a hot start.
                    assertTrue(splash!!.getBooleanExtra("isHot", false))
                } else {
                    assertNull(splash)
                }
            }
        }
    }
}
