/*
 * Runs the blessing page flow from start to end. A template is picked in
 * ChooseBlessModuleActivity, its web preview is confirmed, EditBlessingActivity is filled in, and
 * the test checks what reaches the shared server and which screen opens next. setUp empties the
 * server's templates, tracks and saved pages and clears the stored user, id and token, so each
 * test starts as a guest. chooseAndConfirm and started move from screen to screen by reading
 * Robolectric's record of started activities rather than running them. editor builds the editor
 * from the intent the chooser produced. Each test adds its own template before calling
 * chooseAndConfirm(0), so position 0 is always that template.
 */
package com.ellano.qrcodeapp.activity.blessing

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.context.ContextHelper
import com.ellano.chflibrary.utlis.SharedPreferManager
import com.ellano.qrcodeapp.LegacyStandIn
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.activity.LoginActivity
import com.ellano.qrcodeapp.activity.WebViewActivity
import com.ellano.qrcodeapp.activity.qrcode.PerfectQrCodeActivity
import com.ellano.qrcodeapp.bean.BlessMusicBean
import com.ellano.qrcodeapp.data.UserData
import com.ellano.qrcodeapp.waitFor
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.StandInServer
import java.util.Date

/** The blessing (H5) QR: template, preview, the form, and the page link made into a QR code. */
@RunWith(RobolectricTestRunner::class)
class LegacyBlessingFlowTest {
    private val server = LegacyStandIn.server

    @Before
    fun setUp() {
        ContextHelper.context = ApplicationProvider.getApplicationContext()
        server.blessModules.clear()
        server.blessMusics.clear()
        server.blessings.clear()
        // The null user and the blank id and token make the guest case the default; the VIP test
        // relies on this to be sent to login.
        UserData.saveUser(null)
        SharedPreferManager.getInstance().putString("qrcode_userid", "")
        SharedPreferManager.getInstance().putString("qrcode_token", "")
    }

    /** Opens the chooser, taps the template at [position] and confirms its preview. */
    private fun chooseAndConfirm(position: Int): Intent {
        val chooser = Robolectric.buildActivity(ChooseBlessModuleActivity::class.java).setup().visible().get()
        val list = chooser.findViewById<RecyclerView>(R.id.rv_choose_bless_module)!!
        // Templates load from the server asynchronously, so the test waits until the row at
        // position has a view holder.
        waitFor { list.findViewHolderForAdapterPosition(position) != null }
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        // Tapping a template should start the preview for a result, carrying the template's own
        // URL under "INTENT_KEY_WEBVIEW_URL".
        val preview = shadowOf(chooser).nextStartedActivityForResult
        assertEquals(server.blessModules[position].url, preview.intent.getStringExtra("INTENT_KEY_WEBVIEW_URL"))
        // Returning RESULT_OK to the chooser acts as the user confirming the preview, and the
        // chooser then starts its next screen.
        shadowOf(chooser).receiveResult(preview.intent, Activity.RESULT_OK, null)
        // The WebViewActivity started for the preview is skipped. The intent returned is the one
        // started after confirmation: the editor, or LoginActivity for a VIP template.
        return started(chooser) { it.component!!.className == WebViewActivity::class.java.name }
    }

    /** The next started activity that [skip] does not match (the list of started activities is app-wide) */
    private fun started(activity: Activity, skip: (Intent) -> Boolean = { false }): Intent {
        var next: Intent? = null
        // nextStartedActivity removes each intent it returns, so skipped intents are used up too.
        // The poll goes on until an intent passes the filter, and that intent is kept in next.
        waitFor { shadowOf(activity).nextStartedActivity?.takeUnless(skip)?.also { next = it } != null }
        return next!!
    }

    /**
     * The editor is built from the chooser's intent so it gets the same extras.
     */
    private fun editor(intent: Intent) = Robolectric.buildActivity(EditBlessingActivity::class.java, intent).setup().get()

    @Test
    fun aPreviewedTemplateFilledInBecomesAPageLinkQr() {
        server.blessModules += StandInServer.BlessModule(7, "", "https://bless.example/7")
        val editor = editor(chooseAndConfirm(0))
        editor.findViewById<EditText>(R.id.et_title)!!.setText("纪念日")
        // The line break typed here should be stored as "<br/>" in the saved page content.
        editor.findViewById<EditText>(R.id.et_tell_to_she)!!.setText("第一行\n第二行")
        editor.findViewById<View>(R.id.tv_create_qrcode)!!.performClick()

        // Every started activity other than PerfectQrCodeActivity is skipped, so a screen started
        // in between does not fail the test.
        val next = started(editor) { it.component!!.className != PerfectQrCodeActivity::class.java.name }
        // single() also checks that exactly one page was saved.
        val page = server.blessings.single()
        assertEquals("纪念日", page.title)
        assertEquals("第一行<br/>第二行", page.content)
        assertEquals(PerfectQrCodeActivity::class.java.name, next.component!!.className)
        // The first saved page gets id 1, so the QR content is the server URL followed by
        // "/bless/1".
        assertEquals("${server.url}/bless/1", next.getStringExtra(PerfectQrCodeActivity.INTENT_KEY_QRCODE_CONTENT))
        // the link serves the page made from what was filled in
        val html = java.net.URL("${server.url}/bless/1").readText()
        assertTrue(html, html.contains("纪念日") && html.contains("第一行<br/>第二行"))
    }

    @Test
    fun thePickedDayAndLibraryTrackGoWithThePage() {
        server.blessModules += StandInServer.BlessModule(7, "", "https://bless.example/7")
        server.blessMusics += StandInServer.BlessMusic("3", "曲 3", "https://music.example/3.mp3", "歌手", "03:03")
        val editor = editor(chooseAndConfirm(0))
        editor.findViewById<View>(R.id.lin_choose_time)!!.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // DatePicker months count from 0, so month 11 is the twelfth month.
        dialog.findViewById<DatePicker>(R.id.dialog_date_select_dp)!!.updateDate(2020, 11, 24)
        dialog.findViewById<View>(R.id.dialog_date_select_sure_tv)!!.performClick()
        // The track is built from JSON with the field names BlessMusicBean maps, in the form the
        // music picker would return it.
        val track = Gson().fromJson("""{"mid":"3","m_name":"曲 3","url":"https://music.example/3.mp3"}""", BlessMusicBean::class.java)
        editor.findViewById<View>(R.id.lin_choose_music)!!.performClick()
        // The picker screen is not run; its result is handed straight to the editor under
        // INTENT_KEY_MUSIC.
        shadowOf(editor).receiveResult(shadowOf(editor).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().putExtra(EditBlessingActivity.INTENT_KEY_MUSIC, track))
        assertEquals("曲 3", editor.findViewById<TextView>(R.id.tv_music_name)!!.text.toString())
        editor.findViewById<EditText>(R.id.et_tell_to_she)!!.setText("在一起")
        editor.findViewById<View>(R.id.tv_create_qrcode)!!.performClick()

        waitFor { server.blessings.isNotEmpty() }
        // The old Date constructor counts years from 1900 and months from 0, so Date(120, 11, 24)
        // is the picked day at local midnight. Dividing by 1000 compares in seconds, the unit the
        // server's datetime holds.
        assertEquals(Date(120, 11, 24).time / 1000, server.blessings[0].datetime)
        assertEquals("https://music.example/3.mp3", server.blessings[0].mp3url)
    }

    @Test
    fun aTemplateWithItsOwnPictureWaitsForOne() {
        // custom = 1 makes the template need the user's own picture, so creating without one
        // should show a toast and save nothing.
        server.blessModules += StandInServer.BlessModule(8, "", "https://bless.example/8", custom = 1)
        val editor = editor(chooseAndConfirm(0))
        editor.findViewById<EditText>(R.id.et_tell_to_she)!!.setText("生日快乐")
        editor.findViewById<View>(R.id.tv_create_qrcode)!!.performClick()
        // The toast text is read as plain toast text, or from the tv_toast of the custom toast
        // view when no plain text is set.
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast() ?: latestToastView())
        assertTrue(server.blessings.isEmpty())
    }

    @Test
    fun aVipTemplateSendsAGuestToLogIn() {
        server.blessModules += StandInServer.BlessModule(9, "", "https://bless.example/9", need_vip = 1)
        // With no user left by setUp, confirming a need_vip template should open LoginActivity
        // instead of the editor.
        assertEquals(LoginActivity::class.java.name, chooseAndConfirm(0).component!!.className)
    }

    private fun latestToastView(): String? =
        ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_toast)?.text?.toString()
}
