/*
 * Checks the start path from SplashActivity to MainActivity, with the show_privacy_police_dialog
 * preference deciding whether the agreement dialog appears first. With the dialog off, the
 * splash's started intent is relaunched as MainActivity, whose module list and mine tab are then
 * checked; with it on, one agree tap must start MainActivity exactly once, even after later
 * answers arrive. Started intents are read with nextStartedActivity from the test helpers and with
 * the application shadow.
 */
package com.ellano.qrcodeapp.activity

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import app.context.ContextHelper
import app.model.TemplateBean
import com.ellano.chflibrary.utlis.SharedPreferManager
import com.ellano.qrcodeapp.LegacyStandIn
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.nextStartedActivity
import com.ellano.qrcodeapp.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The older start: splash -> main screen with the module list, then the mine tab. */
@RunWith(RobolectricTestRunner::class)
class LegacyStartTest {
    private val server = LegacyStandIn.server

    @Test
    fun splashReachesTheModuleListAndTheMineTabShowsItsOptions() {
        ContextHelper.context = ApplicationProvider.getApplicationContext()
        server.templates.clear()
        // Five templates, each with ishot 1, so the module list is expected to hold exactly five
        // rows.
        server.templates += (1..5).map { TemplateBean(id = it, tid = it, t_name = "模板$it", sort = it, ishot = 1) }
        SharedPreferManager.getInstance().putBoolean("show_privacy_police_dialog", false)

        ActivityScenario.launch(SplashActivity::class.java).use {
            val next = nextStartedActivity()
            assertEquals(MainActivity::class.java.name, next.component!!.className)
            // Under Robolectric the splash's start is only recorded, so the test launches the main
            // screen from that intent itself.
            ActivityScenario.launch<MainActivity>(next).use { scenario ->
                lateinit var main: MainActivity
                scenario.onActivity { main = it }
                val modules = main.findViewById<RecyclerView>(R.id.rv_found_module)!!
                waitFor { (modules.adapter?.itemCount ?: 0) == 5 }

                // Index 2 of the pager is the mine tab; its option list must begin with the first
                // entry of array_mine_title.
                main.findViewById<ViewPager>(R.id.vp_main)!!.currentItem = 2
                val options = main.findViewById<RecyclerView>(R.id.lv_mine_list)!!
                waitFor { options.childCount > 0 }
                val first = options.getChildAt(0).findViewById<TextView>(R.id.tv_setting_title)!!
                assertEquals(main.resources.getStringArray(R.array.array_mine_title)[0], first.text.toString())
            }
        }
    }

    @Test
    fun oneAgreementStartsTheMainScreenOnce() {
        ContextHelper.context = ApplicationProvider.getApplicationContext()
        SharedPreferManager.getInstance().putBoolean("show_privacy_police_dialog", true)
        ActivityScenario.launch(SplashActivity::class.java).use {
            // With the preference true the agreement dialog appears; wait until it is showing
            // before tapping agree.
            waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
            ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.tv_agree)!!.performClick()
            assertEquals(MainActivity::class.java.name, nextStartedActivity().component!!.className)
            // both answers of the ad configuration have had time to come back
            val app = org.robolectric.Shadows.shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>())
            // For about 2 seconds, polling every 20 ms, looks for a second MainActivity start;
            // finding one fails the assertNull below.
            val end = System.currentTimeMillis() + 2_000
            var again: android.content.Intent? = null
            while (again == null && System.currentTimeMillis() < end) {
                waitFor { true }
                // Other started activities are taken off the queue and ignored; only a repeated
                // MainActivity counts.
                again = app.nextStartedActivity?.takeIf { it.component?.className == MainActivity::class.java.name }
                Thread.sleep(20)
            }
            assertNull(again)
        }
    }
}
