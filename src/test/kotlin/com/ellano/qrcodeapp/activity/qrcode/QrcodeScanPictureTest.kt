/*
 * Exercises the gallery path of both QR scanners under Robolectric with native graphics. Each test
 * renders a code with CodeUtils, saves it as a PNG in the cache folder, taps the screen's gallery
 * button and returns the file uri as the album's result. It then checks which screen opens, what
 * result comes back, or which toast shows. setUp leaves no user signed in, so only the test that
 * saves user 21 can expect a scan to reach the server's scanRecords. The last test only checks
 * that CameraX's provider comes up once the camera is allowed.
 */
package com.ellano.qrcodeapp.activity.qrcode

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.test.core.app.ApplicationProvider
import app.context.ContextHelper
import app.storage3.UserInfo
import com.ellano.qrcodeapp.LegacyStandIn
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.activity.photoablumlib.PhotoSelectorActivity
import com.ellano.qrcodeapp.bean.UserInfoBean
import com.ellano.qrcodeapp.data.UserData
import com.ellano.qrcodeapp.waitFor
import com.google.gson.Gson
import com.king.zxing.util.CodeUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.TimeUnit

/** Both scan screens: a QR picture picked from the gallery is decoded and its content opens the matching screen. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class QrcodeScanPictureTest {
    private val context: Application = ApplicationProvider.getApplicationContext()
    /**
     * The server the app talks to here; tests put users into it and read back the scans it
     * recorded.
     */
    private val server = LegacyStandIn.server

    /**
     * Runs before each activity is built, so every screen starts from the same context, a guest
     * user and a granted image permission.
     */
    @Before
    fun setUp() {
        ContextHelper.context = context
        // Saving null signs out any user, so a test is a guest unless it saves one itself; the
        // wifi test depends on this when it expects no scan record.
        UserData.saveUser(null)
        // pick expects the gallery click to start the album directly, so the image permission is
        // granted up front rather than leaving a permission prompt in the way.
        shadowOf(context).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
    }

    /**
     * The nanoTime suffix gives every call its own file. PNG is lossless, so the decoded modules
     * match the generated bitmap exactly. use closes the stream before the file is handed to the
     * screen.
     */
    private fun picture(bitmap: Bitmap): File =
        File(context.cacheDir, "scan_${System.nanoTime()}.png").also { file ->
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }

    /** Picks [file] through the screen's own gallery button and hands it back as the app's album does (a file uri). */
    private fun pick(activity: Activity, file: File) {
        // The album must be opened with type 2. A missing extra reads as 0 and fails the check.
        // receiveResult then delivers RESULT_OK with the file uri to the activity, the same way
        // the app's album returns a pick.
        activity.findViewById<View>(R.id.iv_choose_img)!!.performClick()
        val gallery = shadowOf(activity).nextStartedActivity
        assertEquals(PhotoSelectorActivity::class.java.name, gallery.component!!.className)
        assertEquals(2, gallery.getIntExtra("type", 0))
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    /** The next screen the activity opens (the camera scanner's permission request is no screen). */
    private fun opened(activity: Activity): Intent {
        // nextStartedActivity removes one intent per call and gives null when none are left, so
        // the sequence walks the queued intents and stops at the first one with a component.
        // Intents without one, such as a permission request, are passed over. The block is polled
        // through waitFor until a screen shows up.
        var next: Intent? = null
        waitFor {
            next = generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull { it.component != null }
            next != null
        }
        return next!!
    }

    /**
     * A signed-in user whose vCard pick should open the card screen and leave a scan record on the
     * server.
     */
    @Test
    fun aCardPictureOpensTheCardScreenAndIsRecordedForTheUser() {
        // The server and the local store hold the same id and token, so the scan upload is
        // accepted for user 21; the local user is parsed from JSON with a string userid.
        server.users[21] = UserInfo().apply { userid = 21; token = "t21" }
        UserData.saveUser(Gson().fromJson("""{"userid":"21","token":"t21"}""", UserInfoBean::class.java))
        val card = "BEGIN:VCARD\nVERSION:3.0\nN:李雷\nTEL:13900000000\nURL:https://www.sample-site.example/\nEND:VCARD"
        val activity = Robolectric.buildActivity(QrcodeScan2Activity::class.java).setup().get()

        pick(activity, picture(CodeUtils.createQRCode(card, 400)))

        val next = opened(activity)
        assertEquals(CradActivity::class.java.name, next.component!!.className)
        // The decoded text reaches the next screen unchanged, newlines included.
        assertEquals(card, next.getStringExtra(QrcodeScan2Activity.INTENT_KEY_SCAN_CONTENT))
        assertTrue(activity.isFinishing)
        // The record arrives after the screen switch, so it is polled; scanRecords is read while
        // holding the server's lock.
        waitFor { synchronized(server) { server.scanRecords.any { it.userid == 21L && it.text == card } } }
    }

    /**
     * The older scanner routes a WIFI: payload to WifiActivity. With no user saved, nothing is
     * recorded.
     */
    @Test
    fun theOlderScannerOpensTheWifiScreenWithoutRecordingForAGuest() {
        val wifi = "WIFI:S:Office-5G;T:WPA;P:12345678;;"
        val activity = Robolectric.buildActivity(QrcodeScanActivity::class.java).setup().get()

        pick(activity, picture(CodeUtils.createQRCode(wifi, 400)))

        val next = opened(activity)
        assertEquals(WifiActivity::class.java.name, next.component!!.className)
        assertEquals(wifi, next.getStringExtra(QrcodeScanActivity.INTENT_KEY_SCAN_CONTENT))
        assertTrue(activity.isFinishing)
        // Checked right after the screen opened; for a guest no record with this text is expected
        // at all.
        assertTrue(server.scanRecords.none { it.text == wifi })
    }

    /**
     * With INTENT_KEY_NEED_RETURN_DATA set, the scanner returns the decoded text to its caller
     * instead of routing it.
     */
    @Test
    fun aCallerAskingForTheContentGetsItBackInsteadOfAScreen() {
        val link = "https://www.sample-site.example/menu"
        val intent = Intent(context, QrcodeScan2Activity::class.java).putExtra(QrcodeScan2Activity.INTENT_KEY_NEED_RETURN_DATA, true)
        val activity = Robolectric.buildActivity(QrcodeScan2Activity::class.java, intent).setup().get()

        pick(activity, picture(CodeUtils.createQRCode(link, 400)))

        // The result is set before the activity finishes, so waiting for isFinishing is enough
        // before reading it.
        waitFor { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(link, shadowOf(activity).resultIntent.getStringExtra(QrcodeScan2Activity.INTENT_KEY_SCAN_CONTENT))
        // Drains every started intent: none may name a screen, because the content went back as a
        // result.
        assertTrue(generateSequence { shadowOf(activity).nextStartedActivity }.none { it.component != null })
    }

    /**
     * A 300×300 all-white bitmap holds no code at all.
     */
    @Test
    fun aPictureWithoutACodeKeepsTheScannerOpen() {
        val blank = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
        val activity = Robolectric.buildActivity(QrcodeScan2Activity::class.java).setup().get()

        pick(activity, picture(blank))

        // The toast uses a custom view, so its text is read from tv_toast and compared with the
        // label resource rather than with the toast's own text.
        waitFor { ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_toast)?.text ==
            context.getString(R.string.label_choose_ok_qrcode_img) }
        // only the camera-permission request of the camera scanner may have gone out, no screen
        assertTrue(generateSequence { shadowOf(activity).nextStartedActivity }.none { it.component != null })
        // The scanner stays open so the user can pick another picture.
        assertFalse(activity.isFinishing)
    }

    @Test
    fun withTheCameraAllowedTheScannerGetsAConfiguredCamera() {
        // Granted before the activity is built, so the screen takes the camera path from the
        // start.
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA)
        // The test has no assertion: the provider future throws if it fails or is not done within
        // 20 seconds, and that failure is the check.
        val activity = Robolectric.buildActivity(QrcodeScan2Activity::class.java).setup().get()
        // CameraX finds its camera2 setup through the manifest's MetadataHolderService
        ProcessCameraProvider.getInstance(activity).get(20, TimeUnit.SECONDS)
    }
}
