/*
 * Checks the blessing music picker, ChooseBlessMusicActivity, against the shared server held in
 * LegacyStandIn. setUp points ContextHelper at the test application and refills the server's track
 * list with three tracks, so every test starts from the same catalogue. login writes a user id, a
 * token and a user type into SharedPreferManager, then refreshes UserData from the context. One
 * test loads the list, taps a row and reads the activity result back; the other taps the
 * local-music button, first with a stored user and then with none, and checks which screen starts.
 */
package com.ellano.qrcodeapp.activity.blessing

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.context.ContextHelper
import com.ellano.chflibrary.utlis.SharedPreferManager
import com.ellano.qrcodeapp.LegacyStandIn
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.activity.LoginActivity
import com.ellano.qrcodeapp.activity.PayActivity
import com.ellano.qrcodeapp.bean.BlessMusicBean
import com.ellano.qrcodeapp.data.UserData
import com.ellano.qrcodeapp.waitFor
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.StandInServer

/** The blessing music picker against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class LegacyBlessMusicTest {
    private val server = LegacyStandIn.server

    @Before
    fun setUp() {
        ContextHelper.context = ApplicationProvider.getApplicationContext()
        // The server object is shared between tests, so it is emptied first; tracks left over from
        // another test would break the expected count of 3.
        server.blessMusics.clear()
        // Each mid from 1 to 3 gives a track whose name, URL and duration end in that number. For
        // example, mid 2 gives ".../2.mp3" and "03:02", which the pick test checks later.
        for (mid in 1..3) server.blessMusics += StandInServer.BlessMusic("$mid", "曲 $mid", "https://music.example/$mid.mp3", "歌手", "03:0$mid")
    }

    private fun login(userType: Int) {
        SharedPreferManager.getInstance().putString("qrcode_userid", "5")
        SharedPreferManager.getInstance().putString("qrcode_token", "t-5")
        SharedPreferManager.getInstance().putInt("qrcode_user_type", userType)
        // UserData is refreshed only after all three preference writes, so what it loads includes
        // this user.
        UserData.fillLocalData(ContextHelper.context)
    }

    @Test
    fun aServerTrackIsListedAndPickingItReturnsItToTheEditor() {
        val activity = Robolectric.buildActivity(ChooseBlessMusicActivity::class.java).setup().visible().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_choose_bless_music)!!
        // Rows come from the server asynchronously, so the test polls until the adapter holds all
        // three tracks and row 1 has a laid-out view holder.
        waitFor { list.adapter!!.itemCount == 3 && list.findViewHolderForAdapterPosition(1) != null }
        val row = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("曲 2", row.findViewById<TextView>(R.id.tv_music_name)!!.text.toString())
        // Row index 1 is the second track, mid "2".
        row.performClick()

        // The tap should finish the picker with RESULT_OK and put the chosen track under the
        // "MUSIC" extra as a serialized BlessMusicBean.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val picked = shadowOf(activity).resultIntent.getSerializableExtra("MUSIC") as BlessMusicBean
        assertEquals("2", picked.mid)
        assertEquals("https://music.example/2.mp3", picked.url)
    }

    @Test
    fun localMusicIsForVipsOnly() {
        login(userType = 0)
        val activity = Robolectric.buildActivity(ChooseBlessMusicActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.iv_choose_local_music)!!.performClick()
        assertEquals(PayActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // The same activity and the same tap now lead to LoginActivity, so the route is decided
        // from UserData at tap time, not when the screen was created.
        UserData.saveUser(null)
        activity.findViewById<View>(R.id.iv_choose_local_music)!!.performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
