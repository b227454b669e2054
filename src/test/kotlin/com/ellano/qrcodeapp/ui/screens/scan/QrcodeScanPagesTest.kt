package com.ellano.qrcodeapp.ui.screens.scan

import android.Manifest
import android.app.Application
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.storage3.UserInfo
import com.ellano.qrcodeapp.StandIn
import com.ellano.qrcodeapp.app.MainActivity
import com.ellano.qrcodeapp.navControllerOf
import com.ellano.qrcodeapp.waitFor
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.google.zxing.qrcode.QRCodeWriter
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.BarcodeView
import config.AppConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The camera page from the home screen's 扫一扫, and the result page a scanned code opens. */
@RunWith(RobolectricTestRunner::class)
class QrcodeScanPagesTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val server = StandIn.server

    @After
    fun logOut() = AppConfig.clearLogin()

    /** A code drawn with zxing and read back, as the camera's decoder reads a frame */
    private fun decodedPicture(content: String): com.google.zxing.Result {
        val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 240, 240)
        val pixels = IntArray(matrix.width * matrix.height) { if (matrix[it % matrix.width, it / matrix.width]) 0xFF000000.toInt() else -1 }
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(matrix.width, matrix.height, pixels))))
    }

    private fun <T : View> find(view: View, type: Class<T>): T? = when {
        type.isInstance(view) -> type.cast(view)
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), type) }
        else -> null
    }

    private fun scanFromHome(content: String, check: (MainActivity) -> Unit) {
        AppConfig.init()
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.CAMERA)
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            compose.waitUntil(20_000) { compose.onAllNodesWithText("扫一扫").fetchSemanticsNodes().isNotEmpty() }
            lateinit var activity: MainActivity
            scenario.onActivity { activity = it }
            // the route the home screen's 扫一扫 opens once the camera may be used
            scenario.onActivity { navControllerOf(it).navigate("qrcode_scan_page") }
            waitFor(20_000) { compose.onAllNodesWithText("二维码扫描").fetchSemanticsNodes().isNotEmpty() }
            // the camera page's decoder hands what it read to the callback the page gave it
            val barcodeView = find(activity.window.decorView, BarcodeView::class.java)!!
            val callback = BarcodeView::class.java.getDeclaredField("callback").apply { isAccessible = true }
                .get(barcodeView) as BarcodeCallback
            scenario.onActivity { callback.barcodeResult(BarcodeResult(decodedPicture(content), null)) }
            check(activity)
        }
    }

    @Test
    fun aScannedWebAddressOpensTheResultPageOnThatAddress() = scanFromHome("https://www.sample-site.example/a") { activity ->
        waitFor(20_000) { compose.onAllNodesWithText("复制链接").fetchSemanticsNodes().isNotEmpty() }
        val web = find(activity.window.decorView, WebView::class.java)!!
        assertEquals("https://www.sample-site.example/a", shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun aScannedTextShowsWithCopy() = scanFromHome("会议室 3 楼") { activity ->
        waitFor(20_000) { compose.onAllNodesWithText("会议室 3 楼").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("复制").performClick()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("会议室 3 楼", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun aLoggedInUsersScanIsRecordedOnTheServer() {
        AppConfig.init()
        server.users[31L] = UserInfo().apply { userid = 31; token = "t-31" }
        AppConfig.saveUserInfo(server.users.getValue(31L))
        scanFromHome("https://www.sample-site.example/record") {
            waitFor(10_000) { synchronized(server) { server.scanRecords.any { it.userid == 31L } } }
            assertTrue(server.scanRecords.single { it.userid == 31L }.text == "https://www.sample-site.example/record")
        }
    }
}
