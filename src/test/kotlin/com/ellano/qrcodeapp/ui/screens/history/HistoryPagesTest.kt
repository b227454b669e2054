/*
 * Runs MainActivity under Robolectric against StandIn.server and checks the make-history, barcode,
 * scan-history, statistics and live-code detail screens that the mine tab leads to. Before each
 * test, logIn puts a user with uid 16016 on both the server and AppConfig. Tests then seed the
 * server's lists under that uid, and clearRecords removes them afterwards. Most tests go through
 * openFromMineTab, which keeps the activity open only while their check runs; two drive
 * HistoryViewModel directly and read its events through collect. Server lists are changed inside
 * synchronized(server), and waitForText keeps running the main looper so that answers posted from
 * background threads arrive.
 */
package com.ellano.qrcodeapp.ui.screens.history

import com.ellano.qrcodeapp.forgetFileProviderRoots
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Looper
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import androidx.compose.ui.test.swipeUp
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import app.action.HistoryAction
import app.barcode.event.BarCodeEvent
import app.storage3.UserInfo
import com.ellano.qrcodeapp.StandIn
import com.ellano.qrcodeapp.app.MainActivity
import com.ellano.qrcodeapp.navControllerOf
import com.ellano.qrcodeapp.viewmodel.BitmapViewModel
import com.ellano.qrcodeapp.viewmodel.HistoryViewModel
import com.ellano.qrcodeapp.waitFor
import com.google.gson.Gson
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import config.AppConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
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
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId

/**
 * The mine tab's 制作历史 and 扫描历史 shortcuts, with a logged-in user whose records are on the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2400dp")
class HistoryPagesTest {
    /**
     * An empty rule launches nothing itself; it finds the Compose content of the activity that
     * each test starts through ActivityScenario.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private val server = StandIn.server
    /**
     * Map records store it as the string "16016" and typed records as a Long, which is why
     * clearRecords compares it both ways.
     */
    private val uid = 16_016L
    /**
     * Filled in by openFromMineTab's onActivity. The gallery and barcode tests need it for the
     * content resolver and the nav controller.
     */
    private lateinit var activity: MainActivity

    @Before
    fun logIn() {
        forgetFileProviderRoots()
        // AppConfig is initialised before the user is saved into it. The same UserInfo object goes
        // into server.users under uid and into AppConfig as the logged-in user.
        AppConfig.init()
        val user = UserInfo().apply { userid = uid; token = "t16" }
        server.users[uid] = user
        AppConfig.saveUserInfo(user)
    }

    @After
    fun clearRecords() {
        // Everything seeded for this uid is dropped, so the next test starts with an empty
        // history. liveCodeScans is left alone here.
        synchronized(server) {
            server.makeRecords.removeAll { it["userid"] == uid.toString() }
            server.barMakeRecords.removeAll { it["userid"] == uid.toString() }
            server.scanRecords.removeAll { it.userid == uid }
            server.liveCodes.removeAll { it.userid == uid }
            server.users.remove(uid)
        }
    }

    /**
     * qrtype is 8 for a record with a live code id and 1 otherwise. time is 1_700_000_000 plus the
     * id, so 160_002 gets 1_700_160_002, one second newer than 160_001.
     */
    private fun makeRecord(id: Int, title: String, lid: Int = 0): Unit = synchronized(server) {
        server.makeRecords += mutableMapOf(
            "id" to "$id", "userid" to "$uid", "qrtype" to if (lid > 0) "8" else "1", "title" to title,
            "text" to "https://example.com/$id", "lid" to "$lid", "time" to "${1_700_000_000L + id}",
        )
    }

    /**
     * use closes the scenario after check returns, so check must do all its waiting and asserting
     * inside. Each wait allows up to 20 seconds, first for the tab and then for the shortcut.
     */
    private fun openFromMineTab(shortcut: String, check: () -> Unit) {
        ActivityScenario.launch(MainActivity::class.java).use {
            it.onActivity { main -> activity = main }
            compose.waitUntil(20_000) { compose.onAllNodesWithText("我的").fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("我的").performClick()
            compose.waitUntil(20_000) { compose.onAllNodesWithText(shortcut).fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText(shortcut).performClick()
            check()
        }
    }

    /** Runs the main looper while it waits: the app's requests answer on background threads and post back to it. */
    private fun waitForText(text: String) = compose.waitUntil(20_000) {
        shadowOf(Looper.getMainLooper()).idle()
        compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    }

    /**
     * The top edge in root coordinates; a smaller value is higher on screen.
     */
    private fun top(text: String) = compose.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.top

    @Test
    fun makeHistoryListsTheUsersCodesNewestFirst() {
        // Seeded oldest first, so the list order can't just follow insertion.
        makeRecord(160_001, "早的码")
        makeRecord(160_002, "新的码")
        openFromMineTab("制作历史") {
            waitForText("早的码")
            waitForText("新的码")
            // 新的码 carries the later time, so it must sit above 早的码.
            assert(top("新的码") < top("早的码"))
        }
    }

    @Test
    fun renamingARecordChangesItsTitleInTheListAndOnTheServer() {
        makeRecord(160_003, "旧名字")
        val model = HistoryViewModel()
        val received = collect(model)
        // Driven through the view model alone. The rename is dispatched only after uiState holds
        // the old title, so record 160_003 is already in the list.
        model.dispatchAction(HistoryAction.MakeHistoryList(0))
        waitFor(10_000) { model.uiState.value.makeHistoryList.any { it.title == "旧名字" } }
        model.dispatchAction(HistoryAction.ChangeQrCodeTitle("新名字", 160_003))
        waitFor(10_000) { received.any { it is BarCodeEvent.QrcodeChangeTitleSuccess } }
        // single also checks that the list holds exactly this user's one record.
        assertEquals("新名字", model.uiState.value.makeHistoryList.single().title)
        // The server's map record must carry the new title too.
        assertEquals("新名字", server.makeRecords.first { it["id"] == "160003" }["title"])
    }

    /** Events the view model sends from now on */
    private fun collect(model: HistoryViewModel): List<BarCodeEvent> {
        val received = mutableListOf<BarCodeEvent>()
        // The coroutine is launched on the main dispatcher, so it starts collecting only when the
        // main looper runs. waitFor is called with a condition that is already true before the
        // list is handed back.
        CoroutineScope(Dispatchers.Main).launch { model.events.collect { received += it } }
        waitFor { true }
        return received
    }

    @Test
    fun deletingASelectedPairLeavesTheRestOnTheServer() {
        makeRecord(160_004, "留下")
        makeRecord(160_005, "删掉一")
        makeRecord(160_006, "删掉二")
        openFromMineTab("制作历史") {
            waitForText("删掉二")
            // After the two taps in edit mode, the test waits for the delete button whose label
            // carries the count 2.
            compose.onNodeWithText("编辑").performClick()
            compose.onNodeWithText("删掉一").performClick()
            compose.onNodeWithText("删掉二").performClick()
            waitForText("删除（2）个")
            compose.onNodeWithText("删除（2）个").performClick()
            // Waits for the deleted rows to leave the list, then checks both the screen and the
            // server: only 160004 remains for this uid.
            compose.waitUntil(20_000) { compose.onAllNodesWithText("删掉一").fetchSemanticsNodes().isEmpty() }
            compose.onNodeWithText("留下").assertExists()
            assertEquals(listOf("160004"), server.makeRecords.filter { it["userid"] == "$uid" }.map { it["id"] })
        }
    }

    @Test
    fun barcodeTabListsTheUsersBarcodeRecords() {
        synchronized(server) {
            server.barMakeRecords += mutableMapOf("id" to "160007", "userid" to "$uid", "title" to "快递单号", "text" to "123456789", "bartype" to "1", "time" to "1700000000")
        }
        openFromMineTab("制作历史") {
            // The barcode list sits behind the 条形码 tab of the same page and must show the row
            // seeded into barMakeRecords.
            compose.onNodeWithText("条形码").performClick()
            waitForText("快递单号")
        }
    }

    @Test
    fun scanHistoryPagesThroughMoreThanOnePage() {
        // 25 scans on 25 days, the oldest first
        val start = LocalDateTime.of(2026, 1, 1, 12, 0)
        synchronized(server) {
            // Ids 160_100 to 160_124, one per day at 12:00 local time starting from start. Each is
            // stored as epoch seconds in the system zone, so the screen's local times read back as
            // 12:00.
            for (i in 0 until 25) {
                server.scanRecords += StandInServer.ScanRecord(
                    160_100L + i, uid, "https://example.com/scan/$i",
                    start.plusDays(i.toLong()).atZone(ZoneId.systemDefault()).toEpochSecond()
                )
            }
        }
        openFromMineTab("扫描历史") {
            // The newest scan, on the 25th day, is waited for first.
            waitForText("2026-01-25 12:00")
            // the oldest scan is on the second page
            compose.waitUntil(30_000) {
                // Each poll swipes the scrollable list up once more, until the oldest scan, on the
                // first day, has been loaded and shown.
                compose.onNode(hasScrollAction()).performTouchInput { swipeUp() }
                compose.onAllNodesWithText("2026-01-01 12:00").fetchSemanticsNodes().isNotEmpty()
            }
        }
    }

    @Test
    fun emptyScanHistoryShowsTheEmptyState() = openFromMineTab("扫描历史") {
        waitForText("暂无数据~")
    }

    @Test
    fun statisticsForAMonthCountTheLiveCodeScansOfThatMonth() {
        makeRecord(160_008, "活码", lid = 99)
        val zone = ZoneId.systemDefault()
        // Epoch seconds for 10:00 local time on the given day of 2026, in March unless month is
        // given.
        fun at(day: Int, month: Int = 3) = LocalDateTime.of(2026, month, day, 10, 0).atZone(zone).toEpochSecond()
        synchronized(server) {
            // three scans on the 2nd and one on the 15th of March; one in April and one of another code
            for (time in listOf(at(2), at(2), at(2), at(15), at(15, month = 4))) server.liveCodeScans += StandInServer.LiveCodeScan(99, time)
            // Same day, but for live code 98, so it must not count toward 99.
            server.liveCodeScans += StandInServer.LiveCodeScan(98, at(2))
        }
        val model = HistoryViewModel()
        val received = collect(model)
        // Asks the view model directly for live code 99's statistics for 2026-03.
        model.dispatchAction(HistoryAction.ScanStatisticsList(99, "2026-03"))
        waitFor(10_000) { received.any { it is BarCodeEvent.ScanStatisticsList } }
        val days = (received.first { it is BarCodeEvent.ScanStatisticsList } as BarCodeEvent.ScanStatisticsList).list
        // One entry per day of March, 31 in all, including the days with no scans.
        assertEquals(31, days.size)
        // Only the days with scans: three on the 2nd and one on the 15th. The April scan and the
        // scan of code 98 are not counted.
        assertEquals(mapOf(2 to 3, 15 to 1), days.filter { it.yaxis > 0 }.associate { it.xaxis to it.yaxis })
        // Cleared here because clearRecords does not touch liveCodeScans.
        synchronized(server) { server.liveCodeScans.clear() }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theMonthWheelDraggedBackToTheFirstMonthShowsThatMonthAgain() = openLiveCodeDetails("统计的活码") {
        compose.onNodeWithText("统计").performClick()
        val today = LocalDate.now()
        // The previous month, or February when today is in January, so other always differs from
        // today's month.
        val other = if (today.monthValue > 1) today.monthValue - 1 else 2
        // Matches a clickable wheel row by its two-digit text, e.g. 05 in May.
        fun month(value: Int) = compose.onNode(hasText("%02d".format(value)) and hasClickAction())
        fun waitForMonth(value: Int) = compose.waitUntil(20_000) {
            // Matches the header by substring: the current year, then -05 扫码 in May.
            compose.onAllNodes(hasText("%d-%02d 扫码".format(today.year, value), substring = true)).fetchSemanticsNodes().isNotEmpty()
        }
        waitForMonth(today.monthValue)
        month(other).performClick()
        waitForMonth(other)
        // one row back by a slow drag, so the wheel settles on this month again
        month(today.monthValue).performTouchInput {
            // Drags today's row 40dp over a full second: up when other is earlier than today's
            // month, down otherwise. In May, other is 4 and row 05 goes up; in January, other is 2
            // and row 01 goes down.
            swipe(center, center + Offset(0f, (if (other < today.monthValue) -40 else 40).dp.toPx()), 1_000)
        }
        waitForMonth(today.monthValue)
    }

    /** Make history -> a live code's details page (its panel holds the remark and expiry rows) */
    private fun openLiveCodeDetails(title: String, check: () -> Unit) {
        // The record gets lid 77; the custom live code test seeds its server entry under the same
        // 77.
        makeRecord(160_009, title, lid = 77)
        openFromMineTab("制作历史") {
            waitForText(title)
            compose.onNodeWithText(title).performClick()
            // The expiry row's label is the sign that the details page has loaded.
            waitForText("活码有效期至")
            check()
        }
    }

    /** The pen icon on the right of a row's label (text is measured for real in NATIVE graphics, as on a device) */
    private fun clickPenBeside(label: String) {
        // The label's bounds in root coordinates, used as the row to search beside.
        val row = compose.onNodeWithText(label).fetchSemanticsNode().boundsInRoot
        val clickable = compose.onAllNodes(hasClickAction())
        // Picks the first clickable node, in semantics order, whose left edge is at or right of
        // the label's right edge and whose vertical centre lies within the label's height.
        clickable[clickable.fetchSemanticsNodes().indexOfFirst {
            it.boundsInRoot.left >= row.right && it.boundsInRoot.center.y in row.top..row.bottom
        }].performClick()
    }

    private fun decode(bitmap: Bitmap): String {
        val pixels = IntArray(bitmap.width * bitmap.height)
        // Copies every ARGB pixel, row by row with the width as stride, into one array for ZXing's
        // luminance source.
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        // HybridBinarizer turns luminance into black and white, and MultiFormatReader tries the
        // formats it knows. It throws if it finds no code.
        return MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))).text
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aRecordsDetailsRenameItAndSaveItsCodeToTheGallery() = openLiveCodeDetails("活码旧名") {
        // Renames through the pen beside 备注, then checks both the page and the server record.
        clickPenBeside("备注")
        waitForText("修改名称")
        compose.onNode(hasSetTextAction()).performTextInput("活码新名")
        compose.onNodeWithText("确定").performClick()
        waitForText("活码新名")
        assertEquals("活码新名", server.makeRecords.first { it["id"] == "160009" }["title"])

        // A stream is registered for each MediaStore image id from 0 to 50, so whichever of these
        // ids the save writes to is captured.
        val gallery = (0L..50L).associateWith { ByteArrayOutputStream() }
        gallery.forEach { (id, out) ->
            shadowOf(activity.contentResolver).registerOutputStream(android.content.ContentUris.withAppendedId(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id), out)
        }
        compose.onNodeWithText("保存到相册").performClick()
        waitForText("已保存到相册")
        // single demands that exactly one of the registered streams received bytes.
        val png = gallery.values.single { it.size() > 0 }.toByteArray()
        // The saved PNG must decode to the record's text, which makeRecord built from its id.
        assertEquals("https://example.com/160009", decode(BitmapFactory.decodeByteArray(png, 0, png.size)))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun editingACustomLiveCodeOpensTheEditPageWithItsItems() {
        synchronized(server) {
            // A single material whose map carries the text content.
            val items = listOf(StandInServer.Material(1601, "1", mapOf("content" to "营业时间九点")))
            // Id 77 matches the lid that openLiveCodeDetails gives the record. The content is the
            // JSON of a title and the item list.
            server.liveCodes += StandInServer.LiveCode(77, uid, "custom", Gson().toJson(StandInServer.CustomLiveCode("店铺介绍", items)), null)
        }
        openLiveCodeDetails("自定义的活码") {
            compose.onNodeWithText("编辑").performClick()
            // the edit page opens once the live code's title and items have come
            waitForText("编辑活码")
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aBarcodeRecordOpensItsDetailsWithItsCodeDrawn() {
        synchronized(server) {
            server.barMakeRecords += mutableMapOf("id" to "160010", "userid" to "$uid", "title" to "货号", "text" to "987654321", "bartype" to "1", "time" to "1700000000")
        }
        openFromMineTab("制作历史") {
            compose.onNodeWithText("条形码").performClick()
            waitForText("货号")
            compose.onNodeWithText("货号").performClick()
            waitForText("保存到相册")
            // ViewModelProvider on the current back stack entry returns the BitmapViewModel that
            // entry already holds, so this is the one the details screen draws into.
            val drawn = ViewModelProvider(navControllerOf(activity).currentBackStackEntry!!)[BitmapViewModel::class.java]
            // The bitmap may not be there yet, so the test waits up to 10 seconds before decoding
            // it back to the record's text.
            waitFor(10_000) { drawn.resultBitmap != null }
            assertEquals("987654321", decode(drawn.resultBitmap!!))
        }
    }

    /** Next year, on a day next to today's (the wheels show two rows either side of the selection) */
    private val expiryDay = LocalDate.now().let { it.plusYears(1).withDayOfMonth(if (it.dayOfMonth > 1) it.dayOfMonth - 1 else 2) }

    private fun pickExpiry() {
        // Opens the expiry picker and taps the year and day of expiryDay. On the 15th of a month,
        // for example, it taps next year's label and 14日.
        clickPenBeside("活码有效期至")
        waitForText("选择活码有效期至")
        compose.onNodeWithText("${expiryDay.year}年").performClick()
        compose.onNodeWithText("%02d日".format(expiryDay.dayOfMonth)).performClick()
        compose.onNodeWithText("确认").performClick()
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aMemberSetsALiveCodesExpiry() {
        // user_type 1 is set on the server's user object and saved locally before the page opens.
        AppConfig.saveUserInfo(server.users.getValue(uid).apply { user_type = 1 })
        openLiveCodeDetails("会员的活码") {
            pickExpiry()
            // LocalDate prints as yyyy-MM-dd. The trailing space makes the match cover the whole
            // date followed by whatever the stored value continues with.
            val expiry = "$expiryDay "
            waitFor(10_000) { server.makeRecords.first { it["id"] == "160009" }["expiry_time"].orEmpty().startsWith(expiry) }
            compose.waitUntil(10_000) { compose.onAllNodes(hasText(expiry, substring = true)).fetchSemanticsNodes().isNotEmpty() }
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aNonMemberCannotChangeTheExpiry() = openLiveCodeDetails("普通用户的活码") {
        pickExpiry()
        // Without user_type 1 the page is expected to refuse with this toast.
        assertEquals("成为会员才能修改活码有效期哦~", ShadowToast.getTextOfLatestToast())
        // makeRecord never sets expiry_time, so null means the server record was left unchanged.
        assertEquals(null, server.makeRecords.first { it["id"] == "160009" }["expiry_time"])
    }
}
