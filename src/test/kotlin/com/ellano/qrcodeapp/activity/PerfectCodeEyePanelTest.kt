/*
 * Drives CodeEyeLayout inside a bare ComponentActivity and reads back its codeEyeBean and
 * isAddCodeEye flag. A Listener registered on the default EventBus records the tag of every
 * EventBusBean posted while the clicks run, and the finally block unregisters it so later tests do
 * not feed it.
 */
package com.ellano.qrcodeapp.activity

import android.view.View
import android.widget.RadioButton
import androidx.activity.ComponentActivity
import com.ellano.chflibrary.bean.EventBusBean
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.activity.view.CodeEyeLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The code-eye panel of the older beautify screen: styles go to the eyes the radio group names. */
@RunWith(RobolectricTestRunner::class)
class PerfectCodeEyePanelTest {
    /**
     * Collects event tags in posting order so the test can count how many announcements each click
     * made.
     */
    class Listener {
        val tags = mutableListOf<String>()
        @Subscribe
        fun on(event: EventBusBean<*>) { tags += event.tag }
    }

    @Test
    fun eyeStyleGoesToAllEyesThenOnlyToTheChosenOneAndIsAnnounced() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val panel = CodeEyeLayout(activity)
        activity.setContentView(panel)
        val listener = Listener()
        EventBus.getDefault().register(listener)
        try {
            // Before any corner is picked, outside style 2 goes to all three eyes: lt, rt and lb
            // each become 2, and rt_eye_w becomes the string 2.
            panel.findViewById<View>(R.id.waiyan2)!!.performClick()
            val eyes = panel.codeEyeBean
            assertEquals(listOf(2, 2, 2), listOf(eyes.outsideType_lt, eyes.outsideType_rt, eyes.outsideType_lb))
            assertEquals("2", eyes.rt_eye_w)
            assertTrue(panel.isAddCodeEye)

            // 右上
            panel.findViewById<RadioButton>(R.id.radio3)!!.isChecked = true
            panel.findViewById<View>(R.id.neiyan3)!!.performClick()
            // With radio3 (top right) checked, inside style 3 changes only insideType_rt; lt and
            // lb keep 1.
            assertEquals(listOf(1, 3, 1), listOf(eyes.insideType_lt, eyes.insideType_rt, eyes.insideType_lb))
            assertEquals("3", eyes.rt_eye_n)
            // Each style click posts one event, so two clicks give exactly two CodeEyeLayout tags.
            assertEquals(listOf("CodeEyeLayout", "CodeEyeLayout"), listener.tags)
        } finally {
            EventBus.getDefault().unregister(listener)
        }
    }
}
