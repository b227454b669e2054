package com.ellano.qrcodeapp.ui.screens.make

import android.app.Activity
import android.content.ContentUris
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.view.PixelCopy
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import admodel.AdCodes
import admodel.AdIndexBean
import app.model.TemplateBean
import app.storage3.UserInfo
import com.ellano.qrcodeapp.StandIn
import com.ellano.qrcodeapp.app.MainActivity
import com.ellano.qrcodeapp.app.SplashActivity
import com.ellano.qrcodeapp.navControllerOf
import com.ellano.qrcodeapp.nextStartedActivity
import com.ellano.qrcodeapp.showHomeTop
import com.ellano.qrcodeapp.utils.TrialManager
import com.ellano.qrcodeapp.viewmodel.LiveCodeViewModel
import com.ellano.qrcodeapp.waitFor
import com.google.gson.Gson
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.leo.libqrcode.chf.ArtQrcodeBean
import config.AppConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import server.StandInServer
import java.io.ByteArrayOutputStream

/**
 * Static QR code (make_static_qrcode) and its result page (make_qrcode_result): from the home
 * screen's tile through the input form to the page that beautifies and saves the code.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MakeQrcodeTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val server = StandIn.server
    private val saved = ByteArrayOutputStream()
    /** MainActivity's own resolver: the page saves through the activity's context */
    private lateinit var resolver: android.content.ContentResolver
    private lateinit var activity: MainActivity

    /** templates a test adds to the server, taken off again after it */
    private val addedTemplates = mutableListOf<TemplateBean>()

    private val rewardedAd = AdIndexBean(position = 3, type = 1, is_show = 1, ad_type = arrayListOf(1), codes = AdCodes(elnoto_code = "1003"))

    @Before
    fun seed() {
        server.users[41] = UserInfo().apply { userid = 41; token = "t41" }
        // the rewarded ad that saving waits for
        server.adConfigs += rewardedAd
    }

    @After
    fun restore() {
        server.adConfigs.remove(rewardedAd)
        server.templates.removeAll { template -> addedTemplates.any { it.tid == template.tid } }
        server.makeRecords.clear()
        server.liveCodes.removeAll { it.userid == 41L }
        server.liveCodeFreeUsed.remove(41L)
    }

    /** Starts the app logged in, opens the 静态二维码 tile and runs [block] on the input form. */
    private fun onMakePage(block: () -> Unit) {
        AppConfig.init()
        AppConfig.saveUserInfo(UserInfo().apply { userid = 41; token = "t41" })
        // as after a login: the trial count comes from the server's free times
        val app = ApplicationProvider.getApplicationContext<android.content.Context>()
        LiveCodeViewModel().refreshFreeTime(app)
        waitFor(10_000) { TrialManager.getTrialCount(app) > 0 }
        ActivityScenario.launch(SplashActivity::class.java).use {
            ActivityScenario.launch<MainActivity>(nextStartedActivity()).use { main ->
                main.onActivity { resolver = it.contentResolver; activity = it }
                compose.showHomeTop("静态二维码")
                compose.onNodeWithText("静态二维码").performClick()
                compose.waitUntil(10_000) { compose.onAllNodesWithText("生成静态二维码").fetchSemanticsNodes().isNotEmpty() }
                block()
            }
        }
    }

    private fun type(vararg texts: String) {
        texts.forEachIndexed { i, text -> compose.onAllNodes(hasSetTextAction())[i].performTextInput(text) }
    }

    private fun generateAndWaitForResult() {
        compose.onNodeWithText("生成二维码").performClick()
        compose.waitUntil(10_000) { compose.onAllNodesWithText("美化二维码").fetchSemanticsNodes().isNotEmpty() }
    }

    /** Makes a code of [url] through the form's 网址 tab and waits for the result page. */
    private fun makeUrlCode(url: String) {
        compose.onNodeWithText("网址").performClick()
        type(url)
        generateAndWaitForResult()
    }

    /** Opens 文字 and types [text] to go under the code. */
    private fun typeUnderTheCode(text: String) {
        compose.onNodeWithText("文字").performClick()
        compose.onAllNodes(hasSetTextAction())[0].performTextInput(text)
    }

    /** Presses 保存 on the result page; returns the PNG written to the gallery. */
    private fun saveToGallery(): Bitmap {
        // the gallery entry's id is the resolver's next insert id
        for (id in 0L..200L) shadowOf(resolver).registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id), saved)
        compose.onNodeWithText("保存").performClick()
        waitFor(10_000) { saved.size() > 0 && server.makeRecords.isNotEmpty() }
        return BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size())
    }

    /** Opens the [tab] of colour swatches, taps its third swatch (red) and 完成. */
    private fun pickRedSwatch(tab: String) {
        compose.onNodeWithText(tab).performClick()
        val swatches = hasClickAction() and hasAnyAncestor(hasScrollAction())
        compose.waitUntil(10_000) { compose.onAllNodes(swatches).fetchSemanticsNodes().size > 2 }
        compose.onAllNodes(swatches)[2].performClick()
        compose.onNodeWithText("完成").performClick()
    }

    /** Turns the code live for the 3 days that a free try covers, and waits until the page has the live code. */
    private fun turnLiveForThreeDays() {
        compose.onNodeWithText("转成活码").performClick()
        // the user's free tries are the server's; the first row keeps the code 3 days
        compose.waitUntil(10_000) { compose.onAllNodesWithText("保存3天", substring = true).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("保存3天", substring = true).performClick()
        // the page has the live code once it says how long the code lasts; it then draws it again
        waitFor(10_000) { ShadowToast.getTextOfLatestToast()?.startsWith("当前有效期为3天") == true }
        compose.waitForIdle()
    }

    /** Writes a [w]x[h] PNG into the app's cache, black where [dark] holds and white elsewhere; returns its file address. */
    private fun picture(name: String, w: Int, h: Int, dark: (Int, Int) -> Boolean): String {
        val file = java.io.File(ApplicationProvider.getApplicationContext<android.content.Context>().cacheDir, name)
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        for (y in 0 until h) for (x in 0 until w) bitmap.setPixel(x, y, if (dark(x, y)) Color.BLACK else Color.WHITE)
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return "file://" + file.absolutePath
    }

    /** On the open 模板 or 背景 panel, taps the [index]th tile and gives the page time to load its pictures and draw the code. */
    private fun tapPanelTile(index: Int) {
        val tiles = hasClickAction() and hasAnyAncestor(hasScrollAction())
        compose.waitUntil(10_000) { compose.onAllNodes(tiles).fetchSemanticsNodes().size > index }
        compose.onAllNodes(tiles)[index].performClick()
        val tapped = System.currentTimeMillis()
        waitFor { compose.waitForIdle(); System.currentTimeMillis() - tapped > 5_000 }
    }

    private fun decode(bitmap: Bitmap): String {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text
    }

    @Test
    fun urlFromTheHomeTileIsMadeSavedAfterTheAdAndRecorded() {
        onMakePage {
            makeUrlCode("https://example.org/a?b=1")
            val image = saveToGallery()
            assertEquals("https://example.org/a?b=1", decode(image))
            compose.waitUntil(10_000) { compose.onAllNodesWithText("已保存到相册").fetchSemanticsNodes().isNotEmpty() }
            val record = server.makeRecords.single()
            assertEquals("https://example.org/a?b=1", record["text"])
            assertEquals(2.0, record["qrtype"]!!.toDouble(), 0.0)
            assertEquals("41", record["userid"])
        }
    }

    @Test
    fun wifiEntryMakesTheAccountPasswordAndTypeText() {
        onMakePage {
            compose.onNodeWithText("Wi-Fi").performClick()
            type("home", "secret")
            compose.onNodeWithText("WEP").performClick()
            generateAndWaitForResult()
            assertEquals("WIFI账号:home\nWIFI密码:secret\n1", decode(saveToGallery()))
            assertEquals(4.0, server.makeRecords.single()["qrtype"]!!.toDouble(), 0.0)
        }
    }

    @Test
    fun generatingWithNothingTypedStaysOnTheForm() {
        onMakePage {
            compose.onNodeWithText("生成二维码").performClick()
            waitFor { true }
            compose.onNodeWithText("生成静态二维码").assertExists()
            assertTrue(compose.onAllNodesWithText("美化二维码").fetchSemanticsNodes().isEmpty())
        }
    }

    /** On the default 470dp-high screen the colour panel lies below the code, off the screen. */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    fun choosingAForegroundColourPaintsTheSavedCodeInIt() {
        onMakePage {
            makeUrlCode("https://example.org/c")
            // the foreground page's
            pickRedSwatch("颜色")
            val image = saveToGallery()
            assertEquals("https://example.org/c", decode(image))
            // the top-left finder pattern's outer ring
            assertEquals(0xFFF44336.toInt(), image.getPixel(22, 22))
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    fun aCodeEyeColourRepaintsTheTopLeftEyeOfTheSavedCode() {
        onMakePage {
            makeUrlCode("https://example.org/e")
            compose.onNodeWithText("码眼").performClick()
            // the eye location starts at 左上角
            pickRedSwatch("颜色")
            val image = saveToGallery()
            // the left edge of the top-left eye's outer frame, and the top-right eye left as it was
            val eye = image.getPixel(8, 60)
            assertTrue(Color.red(eye) > 200 && Color.green(eye) < 100)
            val other = image.getPixel(image.width - 9, 60)
            assertTrue(Color.red(other) < 60)
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    fun textAddedUnderTheCodeIsShownAndRecordedWithIt() {
        onMakePage {
            makeUrlCode("https://example.org/w")
            typeUnderTheCode("店庆九折")
            compose.onNodeWithText("完成").performClick()
            compose.onNodeWithText("店庆九折").assertExists()
            saveToGallery()
            assertEquals("店庆九折", server.makeRecords.single()["words"])
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    fun theSavedCodeCarriesItsTextInTheChosenColour() {
        onMakePage {
            makeUrlCode("https://example.org/s")
            typeUnderTheCode("SALE")
            // the third text colour is red
            val swatches = hasClickAction() and hasAnyAncestor(hasScrollAction())
            compose.waitUntil(10_000) { compose.onAllNodes(swatches).fetchSemanticsNodes().size > 2 }
            compose.onAllNodes(swatches)[2].performClick()
            compose.onNodeWithText("完成").performClick()
            val image = saveToGallery()
            // the text sits in the bottom margin under the code
            val red = (image.height - 50 until image.height).any { y ->
                (0 until image.width).any { x -> image.getPixel(x, y).let { Color.red(it) > 200 && Color.green(it) < 100 } }
            }
            assertTrue(red)
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    fun theLiveCodeAndTextMadeOnThePageSurviveTheLogoCrop() {
        onMakePage {
            makeUrlCode("https://example.org/crop")
            turnLiveForThreeDays()
            typeUnderTheCode("SALE")
            compose.onNodeWithText("完成").performClick()
            // an album picture for the logo goes through the crop page and back
            compose.onNodeWithText("图标").performClick()
            val tiles = hasClickAction() and hasAnyAncestor(hasScrollAction())
            compose.waitUntil(10_000) { compose.onAllNodes(tiles).fetchSemanticsNodes().size > 2 }
            compose.onAllNodes(tiles)[1].performClick()
            val file = java.io.File(activity.cacheDir, "logo.png")
            file.outputStream().use { Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
            shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
            waitFor(10_000) { navControllerOf(activity).currentDestination?.route == "draggable_crop_image" }
            compose.waitForIdle()
            compose.onNodeWithText("完成").performClick()
            waitFor(10_000) { navControllerOf(activity).currentDestination?.route == "make_qrcode_result" }
            compose.waitForIdle()
            compose.onNodeWithText("完成").performClick()
            compose.onNodeWithText("SALE").assertExists()
            val code = server.liveCodes.single { it.userid == 41L }
            saveToGallery()
            waitFor { synchronized(server) { server.makeRecords.any { it["text"]!!.endsWith("lid=${code.lid}") && it["words"] == "SALE" } } }
        }
    }

    @Test
    fun turningTheCodeIntoALiveCodeMakesOneOnTheServerAndShowsItsLink() {
        onMakePage {
            makeUrlCode("https://example.org/live")
            turnLiveForThreeDays()
            val code = server.liveCodes.single { it.userid == 41L }
            assertEquals("https://example.org/live", code.content)
            assertEquals("2", code.type)
            // the page now saves the live code's link
            saveToGallery()
            // (turning it made a record of the static code already)
            waitFor { synchronized(server) { server.makeRecords.any { it["text"]!!.endsWith("lid=${code.lid}") } } }
        }
    }

    @Test
    fun aNonMemberPickingSevenDaysIsSentToTheVipCentreWithoutALiveCode() {
        onMakePage {
            makeUrlCode("https://example.org/vip")
            compose.onNodeWithText("转成活码").performClick()
            compose.waitUntil(10_000) { compose.onAllNodesWithText("保存7天（VIP）").fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("保存7天（VIP）").performClick()
            compose.waitUntil(10_000) { compose.onAllNodesWithText("会员中心").fetchSemanticsNodes().isNotEmpty() }
            assertTrue(server.liveCodes.none { it.userid == 41L })
        }
    }

    @Test
    fun aCodeThatIsAlreadyLiveIsNotOfferedToBeTurnedLive() {
        onMakePage {
            // as live_code_check hands its new live code to the page
            navControllerOf(activity).apply {
                currentBackStackEntry!!.savedStateHandle["result"] = "https://example.org/l?lid=1"
                currentBackStackEntry!!.savedStateHandle["live"] = true
                currentBackStackEntry!!.savedStateHandle["live_expiry"] = 1
                navigate("make_qrcode_result")
            }
            compose.waitUntil(10_000) { compose.onAllNodesWithText("合成海报").fetchSemanticsNodes().isNotEmpty() }
            assertTrue(compose.onAllNodesWithText("转成活码").fetchSemanticsNodes().isEmpty())
        }
    }

    /** The background page's tiles: 去掉背景, the album, then the server's backgrounds. */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    fun aChosenBackgroundIsFramedInPinkOnThePanel() {
        server.bgImages += listOf(StandInServer.BgImage("1", "https://bg.example/1.png"), StandInServer.BgImage("2", "https://bg.example/2.png"))
        try {
            onMakePage {
                makeUrlCode("https://example.org/bg")
                compose.onNodeWithText("背景").performClick()
                val tiles = hasClickAction() and hasAnyAncestor(hasScrollAction())
                compose.waitUntil(20_000) { compose.onAllNodes(tiles).fetchSemanticsNodes().size > 3 }
                // the second background
                compose.onAllNodes(tiles)[3].performClick()
                compose.waitForIdle()
                // the frame is the 2dp ring just outside the tile's tap area (inset by another 2dp)
                val tile = compose.onAllNodes(tiles)[3].fetchSemanticsNode().boundsInWindow
                val ring = 3 * activity.resources.displayMetrics.density
                val screen = Bitmap.createBitmap(activity.window.decorView.width, activity.window.decorView.height, Bitmap.Config.ARGB_8888)
                PixelCopy.request(activity.window, screen, {}, Handler(Looper.getMainLooper()))
                shadowOf(Looper.getMainLooper()).idle()
                assertEquals(0xFFFF2E97.toInt(), screen.getPixel((tile.left - ring).toInt(), tile.center.y.toInt()))
            }
        } finally {
            server.bgImages.clear()
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    fun aBackgroundGifThatDoesNotDecodeLeavesThePlainCode() {
        server.uploads["bad"] = StandInServer.UploadedFile("bad.gif", "not a gif".toByteArray())
        server.bgImages += StandInServer.BgImage("1", server.url + "/uploads/bad/bad.gif")
        try {
            onMakePage {
                makeUrlCode("https://example.org/gif")
                compose.onNodeWithText("背景").performClick()
                tapPanelTile(2)
                compose.onNodeWithText("完成").performClick()
                assertEquals("https://example.org/gif", decode(saveToGallery()))
            }
        } finally {
            server.bgImages.clear()
            server.uploads.remove("bad")
        }
    }

    /** The demo's hot templates come newest first: tid 60 needs VIP, tid 57 is free. */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    fun aPaidTemplateIsNotSavedUntilUnlockedAndAFreeOneIsRecordedWithTheCode() {
        onMakePage {
            makeUrlCode("https://example.org/t")
            compose.onNodeWithText("模板").performClick()
            val tiles = hasClickAction() and hasAnyAncestor(hasScrollAction())
            compose.waitUntil(10_000) { compose.onAllNodes(tiles).fetchSemanticsNodes().size > 2 }
            compose.onAllNodes(tiles)[1].performClick()
            compose.waitUntil(10_000) { compose.onAllNodesWithText("VIP解锁").fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("完成").performClick()
            compose.onNodeWithText("保存").performClick()
            assertEquals("请先解锁该模板", ShadowToast.getTextOfLatestToast())
            assertTrue(server.makeRecords.isEmpty())

            compose.onNodeWithText("模板").performClick()
            compose.waitUntil(10_000) { compose.onAllNodes(tiles).fetchSemanticsNodes().size > 2 }
            compose.onAllNodes(tiles)[2].performClick()
            // the free template's details (asked of the server on the tap) replace the paid one's
            val tapped = System.currentTimeMillis()
            waitFor(10_000) { System.currentTimeMillis() - tapped > 2_000 }
            compose.waitForIdle()
            compose.onNodeWithText("完成").performClick()
            assertEquals("https://example.org/t", decode(saveToGallery()))
            assertEquals("57", server.makeRecords.single()["tid"])
        }
    }

    /** The page draws every art template with one renderer: the second template's code must read back too. */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    fun aSecondArtTemplatePickedInARowStillDrawsAReadableCode() {
        // a finder pattern 10px a module; a black cell already 20px, the cell size of this code at 512
        val eye = picture("eye.png", 70, 70) { x, y -> x / 10 in setOf(0, 6) || y / 10 in setOf(0, 6) || (x / 10 in 2..4 && y / 10 in 2..4) }
        val cell = picture("cell.png", 20, 20) { _, _ -> true }
        fun art(vararg rules: Int) = rules.map { Gson().fromJson("{\"type\":1,\"rule\":$it,\"img_url\":\"$cell\"}", ArtQrcodeBean::class.java) }
        addedTemplates += TemplateBean(id = 902, tid = 902, t_name = "艺术一", sort = 1002, ishot = 1, qr_eye = eye, qr_art = art(11, 12))
        addedTemplates += TemplateBean(id = 901, tid = 901, t_name = "艺术二", sort = 1001, ishot = 1, qr_eye = eye, qr_art = art(11))
        server.templates += addedTemplates
        onMakePage {
            makeUrlCode("https://example.org/art")
            compose.onNodeWithText("模板").performClick()
            tapPanelTile(1)
            tapPanelTile(2)
            compose.onNodeWithText("完成").performClick()
            val image = saveToGallery()
            // the art code (one cell narrower than 26 cells of 20px), framed in white to be read
            assertEquals(500, image.width)
            val framed = Bitmap.createBitmap(580, 580, Bitmap.Config.ARGB_8888)
            android.graphics.Canvas(framed).apply { drawColor(Color.WHITE); drawBitmap(image, 40f, 40f, null) }
            assertEquals("901", server.makeRecords.single()["tid"])
            assertEquals("https://example.org/art", decode(framed))
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    fun textUnderACodeOnAPortraitTemplateIsSavedOnWhiteDownToTheBottom() {
        // a 300x500 template picture with the code drawn into its upper part
        addedTemplates += TemplateBean(id = 903, tid = 903, t_name = "竖版", sort = 1003, ishot = 1, t_width = 200, t_sizeratio = 1.0,
            t_xaxis = 50f, t_yaxis = 50f, t_url = picture("portrait.png", 300, 500) { _, _ -> false })
        server.templates += addedTemplates
        onMakePage {
            makeUrlCode("https://example.org/p")
            compose.onNodeWithText("模板").performClick()
            tapPanelTile(1)
            compose.onNodeWithText("完成").performClick()
            typeUnderTheCode("SALE")
            compose.onNodeWithText("完成").performClick()
            val image = saveToGallery()
            // the picture with a 50px margin all round and the text in the bottom one, all on white
            assertEquals(400 to 600, image.width to image.height)
            assertEquals(Color.WHITE, image.getPixel(0, 599))
            assertEquals(Color.WHITE, image.getPixel(399, 599))
        }
    }
}
