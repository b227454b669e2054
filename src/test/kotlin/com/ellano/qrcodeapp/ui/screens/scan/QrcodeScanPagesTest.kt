/*
 * Covers the camera scan page, its result pages, and the scan-beautify page, all reached from
 * MainActivity's home screen. Camera decoding is simulated by posting a decode-success message
 * into BarcodeView's private result handler, so no frame is needed. Picking a picture is answered
 * by returning a PNG file's Uri to the recorded ACTION_OPEN_DOCUMENT request. Outcomes are read
 * from the nav controller's routes and saved state, the WebView shadow, the clipboard, the latest
 * toast and the server's scan records. Each test starts and ends logged out. NATIVE graphics mode
 * gives bitmaps real pixels through compress and decode.
 */
package com.ellano.qrcodeapp.ui.screens.scan

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.model.TemplateBean
import app.storage3.UserInfo
import com.ellano.qrcodeapp.StandIn
import com.ellano.qrcodeapp.app.MainActivity
import com.ellano.qrcodeapp.navControllerOf
import com.ellano.qrcodeapp.showHomeTop
import com.ellano.qrcodeapp.waitFor
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.google.zxing.qrcode.QRCodeWriter
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.BarcodeView
import config.AppConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * The camera page from the home screen's 扫一扫 and the result page a scanned code opens; the
 * scan-beautify page (tile 扫描美化) decoding a picked picture.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class QrcodeScanPagesTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val server = StandIn.server
    private val context: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        // Clearing the login first keeps a user stored by an earlier test from recording scans.
        // The camera permission is granted up front so the page can open the camera.
        AppConfig.init()
        AppConfig.clearLogin()
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA)
    }

    @After
    fun logOut() = AppConfig.clearLogin()

    /**
     * Depth-first search from a view that returns the first match in pre-order, or null when the
     * tree has none.
     */
    private fun <T : View> find(view: View, type: Class<T>): T? = when {
        type.isInstance(view) -> type.cast(view)
        // firstNotNullOfOrNull stops at the first child subtree that yields a match.
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), type) }
        else -> null
    }

    /**
     * Returns a boolean instead of asserting, so it can be used inside waitUntil.
     */
    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /** Starts the app, presses the home screen's 扫一扫 and runs [block] on the camera page. */
    private fun onCameraPage(block: (MainActivity) -> Unit) {
        // The camera page shows 二维码扫描 once open. The activity is captured through onActivity so
        // block can search its views and read its nav controller.
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            compose.showHomeTop("扫一扫")
            compose.onNodeWithText("扫一扫").performClick()
            compose.waitUntil(30_000) { shown("二维码扫描") }
            lateinit var activity: MainActivity
            scenario.onActivity { activity = it }
            block(activity)
        }
    }

    /**
     * What the camera's decoder thread does once a frame holds [content]: it sends the decoded
     * result to the barcode view's result handler, which hands it to the page's callback on the
     * main looper. compose.waitUntil alone never runs that looper, so the test idles it here.
     */
    private fun decoderReads(activity: MainActivity, content: String) {
        val view = find(activity.window.decorView, BarcodeView::class.java)!!
        // BarcodeView's resultHandler is private, so it is read by reflection.
        val handler = BarcodeView::class.java.getDeclaredField("resultHandler").apply { isAccessible = true }.get(view) as Handler
        val result = Result(content, null, null, BarcodeFormat.QR_CODE)
        // The message's what is zxing's decode-succeeded id, and its obj wraps only the text and
        // QR_CODE format, with no source image.
        Message.obtain(handler, com.google.zxing.client.android.R.id.zxing_decode_succeeded, BarcodeResult(result, null)).sendToTarget()
        compose.waitForIdle()
    }

    @Test
    fun theHomeScreensScanButtonOpensTheCameraPage() = onCameraPage { activity ->
        assertEquals("qrcode_scan_page", navControllerOf(activity).currentDestination?.route)
        // The page hosts a BarcodeView in its view tree.
        assertNotNull(find(activity.window.decorView, BarcodeView::class.java))
    }

    @Test
    fun aScannedWebAddressOpensTheResultPageOnThatAddress() = onCameraPage { activity ->
        decoderReads(activity, "https://www.sample-site.example/a")
        // The WebView appears only once the result page composes, so the test waits for it before
        // checking the route.
        compose.waitUntil(10_000) { find(activity.window.decorView, WebView::class.java) != null }
        assertEquals("qrcode_scan_result", navControllerOf(activity).currentDestination?.route)
        // lastLoadedUrl shows the page loaded exactly the scanned address.
        assertEquals("https://www.sample-site.example/a", shadowOf(find(activity.window.decorView, WebView::class.java)).lastLoadedUrl)
    }

    @Test
    fun aScannedTextShowsWithCopy() = onCameraPage { activity ->
        decoderReads(activity, "会议室 3 楼")
        // Text that is not a web address shows as text on the page.
        compose.waitUntil(10_000) { shown("会议室 3 楼") }
        compose.onNodeWithText("复制链接").performClick()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The 复制链接 button copies the scanned text itself.
        assertEquals("会议室 3 楼", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun aLoggedInUsersScanIsRecordedOnTheServer() {
        // The same UserInfo is on the server and stored as the login, so the app's requests carry
        // a token the server knows.
        server.users[31L] = UserInfo().apply { userid = 31; token = "t-31" }
        AppConfig.saveUserInfo(server.users.getValue(31L))
        onCameraPage { activity ->
            decoderReads(activity, "https://www.sample-site.example/record")
            // The server's records are read under its lock, as other server reads in these tests
            // are.
            compose.waitUntil(10_000) { synchronized(server) { server.scanRecords.any { it.userid == 31L } } }
            // single also checks the scan was recorded exactly once.
            assertEquals("https://www.sample-site.example/record", server.scanRecords.single { it.userid == 31L }.text)
        }
    }

    /** Opens 扫描美化 from the home screen and runs [block] there. */
    private fun onScanBeauty(block: (MainActivity) -> Unit) {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            compose.showHomeTop("扫描美化")
            compose.onNodeWithText("扫描美化").performClick()
            // 扫码修复二维码 is the page's own entry, so seeing it means the page is open.
            compose.waitUntil(10_000) { shown("扫码修复二维码") }
            lateinit var activity: MainActivity
            scenario.onActivity { activity = it }
            block(activity)
        }
    }

    /** The scan-beautify page with its sheet (扫码修复二维码) open. */
    private fun onScanBeautySheet(block: (MainActivity) -> Unit) = onScanBeauty { activity ->
        compose.onNodeWithText("扫码修复二维码").performClick()
        // block runs once the sheet's options are reachable.
        block(activity)
    }

    /** Picks [picture] from the album through the sheet, as the system's document picker hands it back. */
    private fun pick(activity: MainActivity, picture: Bitmap) {
        // nanoTime gives each pick its own file name. PNG is lossless, so the decoder sees the
        // exact pixels.
        val file = File(context.cacheDir, "pick_${System.nanoTime()}.png")
        file.outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        compose.onNodeWithText("从相册选择").performClick()
        // The 从相册选择 tap is recorded as a launch for result and must be ACTION_OPEN_DOCUMENT.
        // receiveResult then answers it with RESULT_OK and the file's Uri, as the picker would.
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.intent.action)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    /** The result page of a scan-beautify got [content] from the scan-beautify page. */
    private fun assertBeautifying(activity: MainActivity, content: String) {
        val nav = navControllerOf(activity)
        // The result page is reached through navigation, so the test waits for its route.
        compose.waitUntil(10_000) { nav.currentDestination?.route == "make_qrcode_result" }
        assertEquals("scan_beauty", nav.previousBackStackEntry!!.destination.route)
        // The scanned content is handed over in scan_beauty's saved state under "result".
        assertEquals(content, nav.previousBackStackEntry!!.savedStateHandle.get<String>("result"))
    }

    @Test
    fun scanBeautifyOfAPictureOpensTheResultPageWithItsContent() = onScanBeautySheet { activity ->
        val content = "https://www.sample-site.example/card"
        // QRCodeWriter sizes the matrix to 300 by 300, margin included. Each pixel is copied from
        // it, dark modules as black.
        val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 300, 300)
        val picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)
        for (x in 0 until 300) for (y in 0 until 300) picture.setPixel(x, y, if (matrix[x, y]) Color.BLACK else Color.WHITE)
        pick(activity, picture)
        assertBeautifying(activity, content)
    }

    @Test
    fun aPictureWithoutACodeGivesTheFailureMessage() = onScanBeautySheet { activity ->
        pick(activity, Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) })
        waitFor { ShadowToast.getTextOfLatestToast() == "请选择正确的二维码图片" }
        // After the failure toast the app stays on scan_beauty.
        assertEquals("scan_beauty", navControllerOf(activity).currentDestination?.route)
    }

    @Test
    fun scanBeautifyByCameraHandsTheScanBackAndOpensTheResultPage() = onScanBeautySheet { activity ->
        compose.onNodeWithText("拍照").performClick()
        compose.waitUntil(10_000) { shown("二维码扫描") }
        decoderReads(activity, "BEGIN:VCARD\nN:李雷\nEND:VCARD")
        // The multi-line vCard text must arrive unchanged in the saved state.
        assertBeautifying(activity, "BEGIN:VCARD\nN:李雷\nEND:VCARD")
    }

    @Test
    fun aRecommendedTemplateOpensTheStaticCodeFormWithIt() {
        // The template is marked hot and given a high sort, and is added only for this test.
        server.templates += TemplateBean(id = 71, tid = 71, t_name = "名片推荐模板", ishot = 1, sort = 1000)
        // No @After restores templates in this class, so finally removes it even when an assertion
        // fails.
        try {
            onScanBeauty { activity ->
                compose.waitUntil(10_000) { shown("名片推荐模板") }
                // The name may appear in more than one node, so the last one is tapped.
                compose.onAllNodesWithText("名片推荐模板").onLast().performClick()
                val nav = navControllerOf(activity)
                compose.waitUntil(10_000) { nav.currentDestination?.route == "make_static_qrcode" }
                // The form receives the tapped template's id through the previous entry's saved
                // state.
                assertEquals(71, nav.previousBackStackEntry!!.savedStateHandle.get<Int>("template_id"))
            }
        } finally {
            server.templates.removeAll { it.tid == 71 }
        }
    }
}
