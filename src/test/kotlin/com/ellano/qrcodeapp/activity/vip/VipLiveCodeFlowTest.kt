/*
 * Drives the vip share grid and the action-code editor against the shared server. setUp registers
 * user 31 with token t31, resets its free uses and its live codes, and signs it in locally, so
 * each test starts as a free user with no codes. Free-use counts are set relative to
 * server.liveCodeFreeTimes, so the tests hold whatever that limit is. tapTile and nextScreen find
 * grid rows and newly opened screens, and create types text into the editor and taps its create
 * button. The last test feeds a FileProvider video uri back to the editor and expects a toast.
 */
package com.ellano.qrcodeapp.activity.vip

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.context.ContextHelper
import app.storage3.UserInfo
import com.ellano.qrcodeapp.LegacyStandIn
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.activity.PayActivity
import com.ellano.qrcodeapp.activity.qrcode.PerfectQrCodeActivity
import com.ellano.qrcodeapp.activity.vip.activity.ActionQrcodeActivity
import com.ellano.qrcodeapp.bean.UserInfoBean
import com.ellano.qrcodeapp.data.UserData
import com.ellano.qrcodeapp.forgetFileProviderRoots
import com.ellano.qrcodeapp.waitFor
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.StandInServer

/** The live-code screens against the stand-in server: the vip share grid and the action-code editor. */
@RunWith(RobolectricTestRunner::class)
class VipLiveCodeFlowTest {
    /**
     * Holds users, live codes and per-user free-use counts; the tests both seed and inspect it.
     */
    private val server = LegacyStandIn.server

    @Before
    fun setUp() {
        ContextHelper.context = ApplicationProvider.getApplicationContext()
        server.users[31] = UserInfo().apply { userid = 31; token = "t31" }
        // Clears every user's free-use count; later tests set user 31's count explicitly when they
        // need one.
        server.liveCodeFreeUsed.clear()
        // Only user 31's codes are removed, so the single() lookups below see just what the test
        // itself created or seeded.
        server.liveCodes.removeAll { it.userid == 31L }
        UserData.saveUser(Gson().fromJson("""{"userid":"31","token":"t31"}""", UserInfoBean::class.java))
    }

    /**
     * Waits until the grid has laid out more children than position, then taps the tile's make
     * layout rather than the row itself.
     */
    private fun VipSharedActivity.tapTile(position: Int) {
        val grid = findViewById<RecyclerView>(R.id.rv_vedio)!!
        // Rows are bound once the server's data lands, so the grid may still be empty when the
        // activity returns.
        waitFor { grid.childCount > position }
        grid.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.item_make_conlayout)!!.performClick()
    }

    /**
     * Drains started intents until one names a screen; intents without a component are skipped,
     * and the wait repeats until a screen appears.
     */
    private fun nextScreen(activity: Activity): Intent {
        var next: Intent? = null
        waitFor {
            next = generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull { it.component != null }
            next != null
        }
        return next!!
    }

    /**
     * Two free uses left: the count label shows "2", and picking the three-day term opens the
     * editor.
     */
    @Test
    fun aFreeUserSeesTheServerCountAndTheActionTileOpensTheEditorAfterThreeDays() {
        // Used is set to the limit minus 2, so the screen's remaining count is 2 whatever the
        // limit is; with a limit of 5, 3 are used and 2 remain.
        server.liveCodeFreeUsed[31] = server.liveCodeFreeTimes - 2
        val activity = Robolectric.buildActivity(VipSharedActivity::class.java).setup().get()
        val count = activity.findViewById<TextView>(R.id.tv_experience_count)!!
        // The label is formatted from a resource with the count as a string, so the expected text
        // is built the same way.
        waitFor { count.text.toString() == activity.getString(R.string.label_experience_count, "2") }

        // 4 is 行动码
        activity.tapTile(4)
        // Tapping the action tile as a free user shows the cover with the term choices instead of
        // opening the editor.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.view_cover)!!.visibility)
        activity.findViewById<View>(R.id.tv_save_day_3)!!.performClick()

        assertEquals(ActionQrcodeActivity::class.java.name, nextScreen(activity).component!!.className)
    }

    /**
     * Free uses that run out while the screen is paused are noticed on resume, and the action tile
     * then leads to payment.
     */
    @Test
    fun aFreeUserWhoseLastUseWentElsewhereIsSentToPayment() {
        // One use left, so the count is visible at first.
        server.liveCodeFreeUsed[31] = server.liveCodeFreeTimes - 1
        val controller = Robolectric.buildActivity(VipSharedActivity::class.java).setup()
        val activity = controller.get()
        val count = activity.findViewById<TextView>(R.id.tv_experience_count)!!
        waitFor { count.visibility == View.VISIBLE }
        // the last free use goes on another screen; coming back asks the server again
        server.liveCodeFreeUsed[31] = server.liveCodeFreeTimes
        // Pausing and resuming makes the screen ask the server again; the count hides once no free
        // uses remain.
        controller.pause().resume()
        waitFor { count.visibility == View.GONE }

        activity.tapTile(4)

        assertEquals(PayActivity::class.java.name, nextScreen(activity).component!!.className)
        // With no free uses, the term cover is skipped and the tile goes straight to payment.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.view_cover)!!.visibility)
    }

    /**
     * Waits for the input field to be present before typing, then taps the create button.
     */
    private fun ActionQrcodeActivity.create(text: String) {
        waitFor { findViewById<EditText>(R.id.et_input_text) != null }
        findViewById<EditText>(R.id.et_input_text)!!.setText(text)
        findViewById<View>(R.id.tv_create_action_qrcode)!!.performClick()
    }

    /**
     * Without an id extra the editor creates a new code, which opens the result screen and uses
     * one free use.
     */
    @Test
    fun aTextActionCodeIsAddedAndItsLinkOpensTheResultScreen() {
        val activity = Robolectric.buildActivity(ActionQrcodeActivity::class.java).setup().get()
        activity.create("今天下午三点开会")

        val next = nextScreen(activity)
        assertEquals(PerfectQrCodeActivity::class.java.name, next.component!!.className)
        // setUp removed user 31's earlier codes, so exactly one is expected here.
        val code = server.liveCodes.single { it.userid == 31L }
        // The new code has kind "1", the typed text and an end date three days from today; its lid
        // is taken from the server, since the server assigns it.
        assertEquals(StandInServer.LiveCode(code.lid, 31, "1", "今天下午三点开会", java.time.LocalDate.now().plusDays(3)), code)
        // The content of the result screen is the server's Livecode.Info link for the new lid.
        assertEquals("${server.url}/?s=V4.Livecode.Info&lid=${code.lid}", next.getStringExtra(PerfectQrCodeActivity.INTENT_KEY_QRCODE_CONTENT))
        assertEquals(code.lid.toString(), next.getStringExtra(PerfectQrCodeActivity.INTENT_KEY_QRCODE_LID))
        // setUp cleared the count, so this single creation brings it from 0 to 1.
        assertEquals(1, server.liveCodeFreeUsed[31])
    }

    @Test
    fun openingWithAnIdUpdatesThatCodeAndReturnsOk() {
        // A seeded code with kind "2", a link as its content and no end date.
        server.liveCodes += StandInServer.LiveCode(9031, 31, "2", "https://www.sample-site.example/", null)
        val intent = Intent(ApplicationProvider.getApplicationContext(), ActionQrcodeActivity::class.java)
            .putExtra(ActionQrcodeActivity.INTENT_KEY_ID, 9031)
        val activity = Robolectric.buildActivity(ActionQrcodeActivity::class.java, intent).setup().get()
        // With INTENT_KEY_ID the editor updates that code instead of creating one, and it returns
        // RESULT_OK rather than opening a screen.
        activity.create("改成文字内容")

        waitFor { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // Kind and text change to the typed text; the end date stays null and the lid stays 9031.
        assertEquals(StandInServer.LiveCode(9031, 31, "1", "改成文字内容", null), server.liveCodes.single { it.lid == 9031L })
    }

    @Test
    fun aVideoPickedAsAFileProviderUriWithoutAPathShowsAToastInsteadOfCrashing() {
        // Called first as well, so the roots FileProvider builds come from this test's own
        // folders.
        forgetFileProviderRoots()
        val app = shadowOf(ApplicationProvider.getApplicationContext<Application>())
        // Image, audio and video read permissions are granted, so choosing the video kind opens
        // the picker instead of asking.
        app.grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO)
        val activity = Robolectric.buildActivity(ActionQrcodeActivity::class.java).setup().get()
        // the title opens the code-kind popup; 4 is 视频活码
        activity.findViewById<View>(R.id.tv_actionbar_title)!!.performClick()
        // The kinds list lives in the popup shown by tapping the title.
        val rv = app.latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.rv_action_qrcode)!!
        // Measured and laid out by hand at 400 px wide so its rows exist as children and the fifth
        // can be tapped.
        rv.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST))
        rv.layout(0, 0, 400, rv.measuredHeight)
        rv.getChildAt(4).performClick()
        // The picker was started for a result; its intent carries the request code that the reply
        // must match.
        val gallery = shadowOf(activity).nextStartedActivityForResult

        // the picked video comes back as a FileProvider uri, which has no file path column
        val video = java.io.File(activity.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(64)) }
        // The authority must be the one the app's provider declares, or getUriForFile throws.
        val uri = FileProvider.getUriForFile(activity, "com.ellano.qrcodeapp.provider", video)
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().setData(uri))
        // Runs the result handling and the toast it posts.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // FileProvider keeps this test's folders as its roots; later tests have their own
        forgetFileProviderRoots()

        // The editor reports that it could not get the file path, with this toast text.
        assertEquals("文件路径获取失败", ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_toast)?.text?.toString())
    }
}
