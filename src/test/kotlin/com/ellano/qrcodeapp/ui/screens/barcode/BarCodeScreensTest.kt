/*
 * Launches the app, usually through the splash, and walks from the home tile to the barcode input
 * page with openInputPage. Each test then types content and drives the pages through Compose
 * semantics queries. Before 保存 is tapped, saveAndWaitForRecord registers an output stream on the
 * activity's content resolver for each MediaStore image id from 0 to 200. Whatever picture the app
 * writes therefore lands in the gallery map under its id, and decode reads it back with zxing. A
 * save is confirmed on both sides: new non-empty streams in gallery, and new entries in
 * server.barMakeRecords, each compared with a count or set taken before. Picture picks are
 * answered through the activity shadow's queued start-for-result intent.
 */
package com.ellano.qrcodeapp.ui.screens.barcode

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.filter
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import app.model.BarCodeTemplateBean
import app.storage3.UserInfo
import com.ellano.qrcodeapp.StandIn
import com.ellano.qrcodeapp.app.MainActivity
import com.ellano.qrcodeapp.app.SplashActivity
import com.ellano.qrcodeapp.navControllerOf
import com.ellano.qrcodeapp.nextStartedActivity
import com.ellano.qrcodeapp.showHomeTop
import com.ellano.qrcodeapp.utils.BitmapUtils
import com.ellano.qrcodeapp.waitFor
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import config.AppConfig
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
import repository.BarCodeRepository

/**
 * Barcodes from the home screen's 条形码 tile: the input page (one code, or one code a line) and
 * the beautify page that saves them, with the stand-in server holding the records. The codes are
 * drawn for real, so zxing can read the saved pictures back.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h900dp")
class BarCodeScreensTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val server = StandIn.server
    /** What the app writes into the gallery (MediaStore), by the id of the inserted picture */
    private val gallery = mutableMapOf<Long, java.io.ByteArrayOutputStream>()
    /**
     * Both are set only inside openInputPage. saveAndWaitForRecord and pickPicture need them, so a
     * test that uses either must run inside openInputPage.
     */
    private lateinit var resolver: android.content.ContentResolver
    private lateinit var main: MainActivity

    @Before
    fun logIn() {
        server.users[41] = UserInfo().apply { userid = 41; token = "t41" }
        AppConfig.saveUserInfo(server.users[41]!!)
        AppConfig.init()
    }

    private fun waitForText(text: String) =
        compose.waitUntil(20_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /** Home -> 条形码 tile -> the input page; the splash first caches the server's ad places. */
    private fun openInputPage(check: () -> Unit) {
        ActivityScenario.launch(SplashActivity::class.java).use {
            // MainActivity is launched from the intent the splash started. Both scenarios are
            // closed when check returns.
            ActivityScenario.launch<MainActivity>(nextStartedActivity()).use {
                // the page saves through the activity's own resolver
                it.onActivity { main -> resolver = main.contentResolver; this.main = main }
                compose.showHomeTop("条形码")
                compose.onNodeWithText("条形码").performClick()
                waitForText("生成条形码")
                check()
            }
        }
    }

    /**
     * Only streams the app actually wrote to count as pictures; registered but unused ids stay
     * empty and are left out.
     */
    private fun savedPictures() = gallery.filterValues { it.size() > 0 }.keys

    private fun decode(id: Long): String {
        // getValue throws if the id was never registered.
        val bytes = gallery.getValue(id).toByteArray()
        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        // zxing's decode throws when it finds no code in the picture, which fails the test.
        return MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(source))).text
    }

    /** Answers the photo picker the page opened with a picture all in [color]. */
    private fun pickPicture(color: Int) {
        // Idles first so the picker launch the page made is already queued when it is read below.
        compose.waitForIdle()
        val picture = Bitmap.createBitmap(720, 720, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        val uri = BitmapUtils.saveBitmapToCache(main, picture)
        val picker = shadowOf(main).nextStartedActivityForResult
        // Answers with the picker's own intent, so the result reaches the launcher that started
        // it, carrying the cached picture's uri as data.
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(uri))
        compose.waitForIdle()
    }

    private fun saveAndWaitForRecord(before: Int) {
        // Registers 201 ids, each with a fresh empty stream that replaces any earlier one; a
        // picture inserted under an id above 200 would not be captured.
        for (id in 0L..200L) {
            val uri = android.content.ContentUris.withAppendedId(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)
            org.robolectric.Shadows.shadowOf(resolver).registerOutputStream(uri, java.io.ByteArrayOutputStream().also { gallery[id] = it })
        }
        compose.onNodeWithText("保存").performClick()
        // Waits on the record count passing the count given, not on the pictures; the record and
        // the picture are checked separately by the caller.
        waitFor(20_000) { server.barMakeRecords.size > before }
    }

    @Test
    fun code128FromTheTileIsSavedAsAPictureZxingReadsAndAMakeRecord() = openInputPage {
        compose.onNode(hasSetTextAction()).performTextInput("QR-2026-ABC")
        compose.onNodeWithText("生成").performClick()
        waitForText("条形码美化")
        val before = savedPictures()
        val records = server.barMakeRecords.size
        saveAndWaitForRecord(records)

        // Set difference: the ids that became non-empty during this save. Exactly one means a
        // single code was saved as a single picture.
        val saved = savedPictures() - before
        assertEquals(1, saved.size)
        assertEquals("QR-2026-ABC", decode(saved.single()))
        val record = server.barMakeRecords.last()
        assertEquals("41", record["userid"])
        assertEquals("QR-2026-ABC", record["text"])
        // The page's initial type, code 128, is sent as bartype "1".
        assertEquals("1", record["bartype"])
        waitForText("已保存到相册")
    }

    @Test
    fun aCustomTemplateKeepsTheCroppedBackgroundAfterTheCropPage() = openInputPage {
        compose.onNode(hasSetTextAction()).performTextInput("BG-1")
        compose.onNodeWithText("生成").performClick()
        waitForText("自定义模板")
        compose.onNodeWithText("自定义模板").performClick()
        waitForText("替换背景")
        compose.onNodeWithText("替换背景").performClick()
        pickPicture(Color.YELLOW)
        waitForText("图片裁剪")
        compose.onNodeWithText("完成").performClick()
        waitForText("取消自定义模板")
        compose.waitUntil(20_000) { compose.onAllNodesWithContentDescription("背景图").fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun aSavedBarcodeIsListedInTheMakeHistorysBarcodeTab() = openInputPage {
        compose.onNode(hasSetTextAction()).performTextInput("HISTORY-128")
        compose.onNodeWithText("生成").performClick()
        waitForText("条形码美化")
        saveAndWaitForRecord(server.barMakeRecords.size)
        waitForText("已保存到相册")
        // as the mine tab's 制作历史 shortcut does
        navControllerOf(main).navigate("history_make")
        waitForText("条形码")
        compose.onNodeWithText("条形码").performClick()
        waitForText("HISTORY-128")
    }

    @Test
    fun ean13WithAWrongCheckDigitOrLengthIsRefused() = openInputPage {
        compose.onNodeWithText("通用").performClick()
        waitForText("EAN-13")
        compose.onNodeWithText("EAN-13").performClick()
        // Waits until the text appears on one node only, so the chooser has closed before any code
        // is typed.
        compose.waitUntil(5_000) { compose.onAllNodesWithText("EAN-13").fetchSemanticsNodes().size == 1 }
        for (code in listOf("6901234567891", "69012345678")) {
            compose.onNode(hasSetTextAction()).performTextInput(code)
            compose.onNodeWithText("生成").performClick()
            assertEquals("内容不符合EAN-13格式：12位数字和1位校验数字", ShadowToast.getTextOfLatestToast())
            compose.onNodeWithText("生成条形码").assertExists()
            // Clears the field so the next code replaces this one instead of being appended to it.
            compose.onNodeWithContentDescription("清空").performClick()
        }
        compose.onNode(hasSetTextAction()).performTextInput("6901234567892")
        compose.onNodeWithText("生成").performClick()
        waitForText("条形码美化")
    }

    @Test
    fun batchOfThreeLinesGivesThreeCodesSavedAsOneRecord() = openInputPage {
        compose.onNodeWithText("批量生成").performClick()
        waitForText("每行输入一个条形码内容")
        compose.onNode(hasSetTextAction()).performTextInput("A-1\n\nB-2\nC-3\n")
        compose.onNodeWithText("生成").performClick()
        waitForText("条形码美化（共3个）")
        val before = savedPictures()
        saveAndWaitForRecord(server.barMakeRecords.size)

        val saved = savedPictures() - before
        assertEquals(setOf("A-1", "B-2", "C-3"), saved.map { decode(it) }.toSet())
        assertEquals("A-1\nB-2\nC-3", server.barMakeRecords.last()["text"])
    }

    @Test
    fun aBatchOnABackgroundSavesEachCodeAloneOnThatBackground() = openInputPage {
        val yellow = Color.rgb(250, 220, 40)
        compose.onNodeWithText("批量生成").performClick()
        waitForText("每行输入一个条形码内容")
        compose.onNode(hasSetTextAction()).performTextInput("A-1\nB-2")
        compose.onNodeWithText("生成").performClick()
        waitForText("条形码美化（共2个）")
        compose.onNodeWithText("背景").performClick()
        waitForText("完成")
        // the grid's first cell takes the background away, the second opens the picker
        val header = compose.onNodeWithText("完成").fetchSemanticsNode().boundsInRoot
        // Clickable nodes below the 完成 header, sorted by row and then by column, so cells[1] is
        // the grid's second cell.
        val cells = compose.onAllNodes(hasClickAction()).fetchSemanticsNodes()
            .filter { it.boundsInRoot.top > header.bottom }.sortedWith(compareBy({ it.boundsInRoot.top }, { it.boundsInRoot.left }))
        // a second picture replaces the first (the page then draws the preview only on its arrival)
        for (color in listOf(Color.GRAY, yellow)) {
            // The node is looked up again by its semantics id to get an interaction that can be
            // clicked.
            compose.onAllNodes(hasClickAction()).filter(SemanticsMatcher("cell") { it.id == cells[1].id }).onFirst().performClick()
            pickPicture(color)
        }
        val before = savedPictures()
        saveAndWaitForRecord(server.barMakeRecords.size)

        val saved = savedPictures() - before
        assertEquals(setOf("A-1", "B-2"), saved.map { decode(it) }.toSet())
        for (id in saved) {
            val bytes = gallery.getValue(id).toByteArray()
            // Pixel (0, 0) of each saved picture must be the yellow picked last, not the gray
            // picked first.
            assertEquals(yellow, BitmapFactory.decodeByteArray(bytes, 0, bytes.size).getPixel(0, 0))
        }
    }

    @Test
    fun withoutAnAdPlaceNothingIsSaved() {
        // Started without the splash, so the ad places the splash caches are not loaded before 保存.
        ActivityScenario.launch(MainActivity::class.java).use {
            BarCodeRepository.cachedList.clear()
            waitForText("条形码")
            compose.onNodeWithText("条形码").performClick()
            waitForText("生成条形码")
            compose.onNode(hasSetTextAction()).performTextInput("NO-AD")
            compose.onNodeWithText("生成").performClick()
            waitForText("条形码美化")
            val before = savedPictures()
            val records = server.barMakeRecords.size
            compose.onNodeWithText("保存").performClick()
            waitFor(10_000) { ShadowToast.getTextOfLatestToast() == "广告加载失败，请稍后重试" }
            // No streams are registered in this test, so the proof rests mostly on the record
            // count and on the confirmation text never appearing.
            assertEquals(before, savedPictures())
            assertEquals(records, server.barMakeRecords.size)
            assertTrue(compose.onAllNodesWithText("已保存到相册").fetchSemanticsNodes().isEmpty())
        }
    }

    @Test
    fun aLockedMemberTemplateIsNotSaved() {
        // Removed first, so the shared server never holds two templates with tid 901.
        server.barTemplates.removeAll { it.tid == 901 }
        server.barTemplates += BarCodeTemplateBean(tid = 901, t_name = "会员模板", need_vip = 1, t_bg_color = "FFFFFF", t_color_rgb = "000000")
        openInputPage {
            compose.onNode(hasSetTextAction()).performTextInput("VIP-1")
            compose.onNodeWithText("生成").performClick()
            waitForText("模板")
            compose.onNodeWithText("模板").performClick()
            waitForText("热门模板")
            // The grid's first cell clears the template; the next one is the member template.
            val header = compose.onNodeWithText("热门模板").fetchSemanticsNode().boundsInRoot
            compose.waitUntil(20_000) {
                // Waits for at least two clickable cells below the header, since the template list
                // arrives from the server.
                compose.onAllNodes(hasClickAction()).fetchSemanticsNodes().count { it.boundsInRoot.top > header.bottom } >= 2
            }
            val cells = compose.onAllNodes(hasClickAction()).fetchSemanticsNodes()
                .filter { it.boundsInRoot.top > header.bottom }.sortedBy { it.boundsInRoot.left }
            compose.onAllNodes(hasClickAction()).filter(SemanticsMatcher("cell") { it.id == cells[1].id }).onFirst().performClick()
            waitForText("VIP解锁")
            val records = server.barMakeRecords.size
            compose.onNodeWithText("保存").performClick()
            // Read right after the tap with no wait, so the refusal toast must be shown
            // synchronously on 保存.
            assertEquals("请先解锁该模板", ShadowToast.getTextOfLatestToast())
            assertEquals(records, server.barMakeRecords.size)
        }
    }
}
