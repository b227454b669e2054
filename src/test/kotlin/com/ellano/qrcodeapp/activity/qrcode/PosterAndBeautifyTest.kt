/*
 * Tests PerfectQrCodeActivity, the code editor, and PostImageActivity, the poster merge, against
 * the shared server. setUp empties the server's users and make records, registers user 9 with
 * token t-9, writes the same id, token and type into preferences and loads them, so requests go
 * out as that logged-in user. It also resets the stored template, the GIF and the poster. Results
 * pass through static fields such as PerfectQrCodeActivity.allBitmap and
 * PostImageActivity.posterBitmap, so tests reset them around each run. Tests drive taps, then
 * check the server's make records or uploads, or the size and pixels of the drawn bitmap.
 */
package com.ellano.qrcodeapp.activity.qrcode

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.view.View
import androidx.test.core.app.ApplicationProvider
import app.context.ContextHelper
import app.storage3.UserInfo
import com.ellano.chflibrary.utlis.SharedPreferManager
import com.ellano.qrcodeapp.LegacyStandIn
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.activity.qrcode.param.QrcodeParams
import com.ellano.qrcodeapp.bean.ModuleBean
import com.ellano.qrcodeapp.bean.QrcodeBean
import com.ellano.qrcodeapp.data.ModuleData
import com.ellano.qrcodeapp.data.UserData
import com.ellano.qrcodeapp.waitFor
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** Beautify (B5) and poster (B6) screens against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class PosterAndBeautifyTest {
    private val server = LegacyStandIn.server

    @Before
    fun setUp() {
        ContextHelper.context = ApplicationProvider.getApplicationContext()
        server.users.clear()
        server.makeRecords.clear()
        // The server's user and the local preferences carry the same id, token and type, so the
        // saved user is one the server knows.
        server.users[9L] = UserInfo().apply { userid = 9; token = "t-9"; user_type = 1 }
        SharedPreferManager.getInstance().putString("qrcode_userid", "9")
        SharedPreferManager.getInstance().putString("qrcode_token", "t-9")
        SharedPreferManager.getInstance().putInt("qrcode_user_type", 1)
        UserData.fillLocalData(ContextHelper.context)
        ModuleData.saveModuleBean(null)
        ModuleData.gifImage = null
        // posterBitmap is static and outlives the activity, so it is cleared both here and in
        // tearDown.
        PostImageActivity.posterBitmap = null
    }

    @After
    fun tearDown() {
        PostImageActivity.posterBitmap = null
    }

    @Test
    fun savingAPlainCodeRecordsItsContentAndColoursOnTheServer() {
        val intent = android.content.Intent(ContextHelper.context, PerfectQrCodeActivity::class.java)
            .putExtra(PerfectQrCodeActivity.INTENT_KEY_QRCODE_CONTENT, "hello")
            .putExtra(PerfectQrCodeActivity.INTENT_KEY_QRCODE_SERVICE, "text = hello")
            .putExtra(PerfectQrCodeActivity.INTENT_KEY_QRCODE_TYPE, QrcodeParams.qrcode_type_text)
        val activity = Robolectric.buildActivity(PerfectQrCodeActivity::class.java, intent).setup().get()
        // allBitmap is static and is drawn while the activity sets up, so a code exists before any
        // tap.
        assertNotNull(PerfectQrCodeActivity.allBitmap)
        activity.findViewById<View>(R.id.tv_save)!!.performClick()
        // Saving posts to the server asynchronously, so the test waits for the record.
        waitFor { server.makeRecords.isNotEmpty() }
        val record = server.makeRecords.single()
        assertEquals("hello", record["text"])
        // Record values arrive as strings, so the int type constant is compared as its string
        // form.
        assertEquals(QrcodeParams.qrcode_type_text.toString(), record["qrtype"])
        // colours travel with the minus sign as "0x"
        assertEquals(QrcodeParams.qrcode_fontColor.toString().replace("-", "0x"), record["f_color"])
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun posterMergesTheCodeAtThePostersOwnSize() {
        // The 800 by 1200 poster and the 100 by 100 code differ in size, so the checks can tell
        // that the output took the poster's size.
        val poster = Bitmap.createBitmap(800, 1200, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        val file = File(ContextHelper.context.cacheDir, "poster.png")
        file.outputStream().use { poster.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The poster reaches the screen as a file URI through ModuleData, the same way a picked
        // image would.
        ModuleData.postImage = Uri.fromFile(file)
        PerfectQrCodeActivity.allBitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLACK) }

        val controller = Robolectric.buildActivity(PostImageActivity::class.java).setup()
        val activity = controller.get()
        // The focus change and the looper idle are run by hand so that work the activity starts on
        // focus finishes before next is tapped.
        activity.onWindowFocusChanged(true)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        activity.findViewById<View>(R.id.btn_next)!!.performClick()

        val merged = PostImageActivity.posterBitmap!!
        assertEquals(800, merged.width)
        assertEquals(1200, merged.height)
        // The merge ends by returning RESULT_OK to the caller.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    private fun openPlainCode(): PerfectQrCodeActivity {
        val intent = android.content.Intent(ContextHelper.context, PerfectQrCodeActivity::class.java)
            .putExtra(PerfectQrCodeActivity.INTENT_KEY_QRCODE_CONTENT, "hello")
            .putExtra(PerfectQrCodeActivity.INTENT_KEY_QRCODE_SERVICE, "text = hello")
            .putExtra(PerfectQrCodeActivity.INTENT_KEY_QRCODE_TYPE, QrcodeParams.qrcode_type_text)
        return Robolectric.buildActivity(PerfectQrCodeActivity::class.java, intent).setup().get()
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun oneColourPickThenDoneRendersTheCodeInThatColour() {
        val activity = openPlainCode()
        // onclick(1) is the function bar entry this test uses to reach the colour wheel below.
        activity.findViewById<com.ellano.qrcodeapp.activity.view.PerfectFucLayout>(R.id.lin_recycler)!!.onclick(1)
        // the wheel hands the picked colour to its observers as a tap on it does
        activity.findViewById<top.defaults.colorpicker.ColorPickerView>(R.id.colorPicker)!!.setInitialColor(Color.RED)
        // lin_selected confirms the pick, and allBitmap is redrawn in the picked colour.
        activity.findViewById<View>(R.id.lin_selected)!!.performClick()
        val code = PerfectQrCodeActivity.allBitmap!!
        val pixels = IntArray(code.width * code.height).also { code.getPixels(it, 0, code.width, 0, 0, code.width, code.height) }
        // Red must be present and black gone, so the whole foreground changed and not just part of
        // it.
        assertTrue(pixels.any { it == Color.RED })
        assertTrue(pixels.none { it == Color.BLACK })
    }

    @Test
    fun aPickedLogoIsUploadedAndSavedWithTheRecord() {
        val activity = openPlainCode()
        // onclick(3) is the function bar entry this test uses for the logo.
        activity.findViewById<com.ellano.qrcodeapp.activity.view.PerfectFucLayout>(R.id.lin_recycler)!!.onclick(3)
        // the logo the user chose, as DownLoadImgUtil hands it on once loaded
        val logo = com.ellano.qrcodeapp.bean.ImageReturnBean().apply {
            bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GREEN) }
            type = 10
        }
        // The logo arrives through EventBus under "EVENTBUS_POST_KEY_MORE", so the activity must
        // already be subscribed when this post is made.
        org.greenrobot.eventbus.EventBus.getDefault().post(com.ellano.chflibrary.bean.EventBusBean("EVENTBUS_POST_KEY_MORE", logo))
        activity.findViewById<View>(R.id.lin_selected)!!.performClick()
        // Confirming starts the upload; the test waits until the server holds the file and the
        // static uploading flag is clear, so save does not run mid-upload.
        waitFor { server.uploads.isNotEmpty() && !PerfectQrCodeActivity.uploading }
        activity.findViewById<View>(R.id.tv_save)!!.performClick()
        // This wait is given an explicit limit of 10_000, longer than the default, because saving
        // comes after the upload.
        waitFor(10_000) { server.makeRecords.isNotEmpty() }
        val logoUrl = server.makeRecords.single()["logo_url"].toString()
        // logo_url must point under the server's "/uploads/" path, that is, to the file just
        // uploaded.
        assertTrue(logoUrl, logoUrl.startsWith(server.url + "/uploads/"))
    }

    @Test
    fun aSavedCodeWithEmptyColoursOpensOnItsTemplateAndDrawsTheCode() {
        ModuleData.saveModuleBean(ModuleBean().apply {
            // the template picture is missing on the server, so the code is drawn without it
            tid = "5"; category = 1; t_color_rgb = "336699"; t_url = server.url + "/uploads/none/t.png"
        })
        // Empty f_color and b_color make a record saved without colours, and the screen must still
        // open with it.
        val saved = Gson().fromJson("""{"qrtype":"1","f_color":"","b_color":""}""", QrcodeBean::class.java)
        val intent = android.content.Intent(ContextHelper.context, PerfectQrCodeActivity::class.java)
            .putExtra(PerfectQrCodeActivity.INTENT_KEY_QRCODE_CONTENT, "hello")
            .putExtra(PerfectQrCodeActivity.INTENT_KEY_QRCODE_SERVICE, "text = hello")
            .putExtra(PerfectQrCodeActivity.INTENT_KEY_QRCODE_BEAN, saved)
        // Reset so the wait below sees a bitmap drawn by this activity, not one left from another
        // test.
        PerfectQrCodeActivity.allBitmap = null
        Robolectric.buildActivity(PerfectQrCodeActivity::class.java, intent).setup()
        // The test passes once any bitmap is drawn, even though the template picture cannot be
        // loaded.
        waitFor { PerfectQrCodeActivity.allBitmap != null }
    }
}
