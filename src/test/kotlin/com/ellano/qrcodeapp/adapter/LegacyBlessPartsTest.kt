/*
 * Renders the local music selector rows and drives the date dialog used on the blessing screens,
 * each on a bare ComponentActivity. The music test binds one song in a laid-out RecyclerView and
 * reads the time and info texts. The date test shows the dialog, sets its limits and default,
 * picks a date on its DatePicker and taps confirm. It then checks the triple handed to the
 * listener.
 */
package com.ellano.qrcodeapp.adapter

import android.app.Activity
import android.view.View
import android.widget.DatePicker
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.bean.LocalMusicBean
import com.ellano.qrcodeapp.dialog.DateSelectDialogUtil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.lang.ref.WeakReference
import java.util.Date

/** Parts of the blessing screens: the local music rows and the "together since" date dialog. */
@RunWith(RobolectricTestRunner::class)
class LegacyBlessPartsTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own freshly set-up activity.
     */
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()

    @Test
    fun localMusicRowShowsMinutesSecondsAndARoundedSize() {
        // 185,000 ms is 3 min 5 s, so the time reads "03:05". 1,500,000 bytes is about 1.43 MB,
        // which shows as "1MB" after the artist and three spaces.
        val song = LocalMusicBean().apply { title = "晴天"; artist = "周杰伦"; duration = 185_000; size = 1_500_000 }
        val list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = LocalMusicSelectorAdapter(activity, listOf(song))
        activity.setContentView(list)
        // Exact measure and layout bind row 0, so its view holder exists.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView

        assertEquals("03:05", row.findViewById<TextView>(R.id.tv_music_time)!!.text.toString())
        assertEquals("周杰伦   1MB", row.findViewById<TextView>(R.id.tv_music_info)!!.text.toString())
    }

    @Test
    fun dateDialogReportsTheMonthFromOne() {
        val dialog = DateSelectDialogUtil()
        var picked: List<Int>? = null
        dialog.showPickTimeDialog(WeakReference<Activity>(activity))
        // The deprecated Date constructor counts years from 1900 and months from 0, so this is 1
        // January 1950 and the default below is 1 January 2011.
        dialog.setMinDate(Date(50, 0, 1))
        dialog.setMaxDate(Date())
        dialog.setDefaultDate(Date(111, 0, 1))
        dialog.setDateSelectListener { year, month, day -> picked = listOf(year, month, day) }
        val shown = ShadowDialog.getLatestDialog()
        // DatePicker months are 0-based, so 11 is December; the listener is expected to report it
        // as 12.
        shown.findViewById<DatePicker>(R.id.dialog_date_select_dp)!!.updateDate(2020, 11, 24)
        shown.findViewById<View>(R.id.dialog_date_select_sure_tv)!!.performClick()

        assertEquals(listOf(2020, 12, 24), picked)
    }
}
