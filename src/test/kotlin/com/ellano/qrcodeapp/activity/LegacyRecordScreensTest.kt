/*
 * Exercises the record list, template search and record detail screens against the LegacyStandIn
 * server object. setUp clears users, made and scanned records and templates, registers user 7 with
 * token t7 on the server and saves the same user through UserData, so requests are answered for
 * that user. makeRecord builds a made record as a string map owned by user 7 whose time grows with
 * its id, which gives the newest-first order the list assertions check. Screens are driven by
 * clicks, then waits on adapter counts, child views or toasts, and finally checks against both the
 * server's lists and the views.
 */
package com.ellano.qrcodeapp.activity

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.context.ContextHelper
import app.model.TemplateBean
import app.storage3.UserInfo
import com.ellano.qrcodeapp.LegacyStandIn
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.activity.fragment.MakeListFragment
import com.ellano.qrcodeapp.activity.qrcode.QrcodeDetailActivity
import com.ellano.qrcodeapp.activity.qrcode.WifiActivity
import com.ellano.qrcodeapp.adapter.ModuleAdapter
import com.ellano.qrcodeapp.adapter.RecordListAdapter
import com.ellano.qrcodeapp.bean.UserInfoBean
import com.ellano.qrcodeapp.data.UserData
import com.ellano.qrcodeapp.waitFor
import com.google.android.flexbox.FlexboxLayout
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.StandInServer

/** The older record list, search and record detail screens against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class LegacyRecordScreensTest {
    private val server = LegacyStandIn.server

    @Before
    fun setUp() {
        ContextHelper.context = ApplicationProvider.getApplicationContext()
        server.users.clear()
        server.makeRecords.clear()
        server.scanRecords.clear()
        server.templates.clear()
        server.users[7] = UserInfo().apply { userid = 7; token = "t7" }
        // The saved bean carries userid and token as strings matching the server's user 7 and t7.
        UserData.saveUser(Gson().fromJson("""{"userid":"7","token":"t7"}""", UserInfoBean::class.java))
    }

    /**
     * Every value is a string; time is 1_700_000_000 plus id, so record 25 is newer than record 1.
     * Extra pairs come after the defaults, so a pair reusing a default key replaces it.
     */
    private fun makeRecord(id: Int, vararg fields: Pair<String, String>) = mutableMapOf(
        "id" to id.toString(), "userid" to "7", "time" to (1_700_000_000L + id).toString(), *fields,
    )

    /**
     * Reads the text of the app's own toast layout (tv_toast); null when there is no toast or no
     * such view.
     */
    private fun latestToast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_toast)?.text?.toString()

    @Test
    fun recordListLoadsNewestMadeCodesDeletesThemAndOpensAScannedWifi() {
        // Twenty-five records for user 7, plus id 99, which apply reassigns to user 8; the list
        // must not show it and deleting must leave it.
        server.makeRecords += (1..25).map { makeRecord(it, "qrtype" to "1", "text" to "记录$it") }
        server.makeRecords += makeRecord(99, "qrtype" to "1", "text" to "别人的").apply { this["userid"] = "8" }
        // One scanned record for user 7 holding a WiFi payload, opened later from the second tab.
        server.scanRecords += StandInServer.ScanRecord(1, 7, "WIFI:S:home;P:secret;T:WPA;H:;", 1_700_000_000)

        ActivityScenario.launch(RecordListActivity::class.java).use { scenario ->
            lateinit var activity: RecordListActivity
            scenario.onActivity { activity = it }
            // Destructuring needs at least two MakeListFragment pages and throws otherwise; the
            // first shows made records, the second scanned ones.
            val (made, scanned) = activity.supportFragmentManager.fragments.filterIsInstance<MakeListFragment>()
                .map { it.requireView().findViewById<RecyclerView>(R.id.rv_make_record)!!.adapter as RecordListAdapter }
            // A page holds 20 rows, so the first load shows ids 25 down to 6, newest first by
            // time.
            waitFor { made.itemCount == 20 }
            assertEquals((25 downTo 6).map { it.toString() }, made.dataList.map { it.id })

            // 编辑 -> 全选 -> 删除：只剩 0 条，自动加载下一页
            activity.findViewById<View>(R.id.lin_edit)!!.performClick()
            // Select-all covers only the 20 loaded rows, so ids 1 to 5 and user 8's record 99 stay
            // on the server.
            activity.findViewById<View>(R.id.tv_all_select)!!.performClick()
            activity.findViewById<View>(R.id.tv_del)!!.performClick()
            waitFor { latestToast() == "删除成功，并自动加载下一页数据" }
            // The server list keeps insertion order, so what remains reads 1 to 5, then 99.
            assertEquals(listOf("1", "2", "3", "4", "5", "99"), server.makeRecords.map { it["id"] })
            // The reloaded page holds user 7's remaining records, newest first: 5 down to 1.
            assertEquals((5 downTo 1).map { it.toString() }, made.dataList.map { it.id })

            // Switches to the scanned-records tab and waits for its single row.
            activity.findViewById<View>(R.id.tv_record1_list2)!!.performClick()
            waitFor { scanned.itemCount == 1 }
            val list = activity.supportFragmentManager.fragments.filterIsInstance<MakeListFragment>()[1]
                .requireView().findViewById<RecyclerView>(R.id.rv_make_record)!!
            // itemCount alone does not mean a row view exists; the click needs a laid-out child,
            // so wait for one.
            waitFor { list.childCount == 1 }
            list.getChildAt(0).findViewById<View>(R.id.con_layout)!!.performClick()
            // The click starts WifiActivity and passes the scanned text as INTENT_KEY_SCAN_CONTENT
            // exactly as stored.
            val started = shadowOf(activity).nextStartedActivity
            assertEquals(WifiActivity::class.java.name, started.component!!.className)
            assertEquals("WIFI:S:home;P:secret;T:WPA;H:;", started.getStringExtra("INTENT_KEY_SCAN_CONTENT"))
        }
    }

    @Test
    fun deletingTheLastRecordsShowsTheEmptyNoticeAndLeavesEditMode() {
        // Three records fit on one page, so deleting all of them leaves no next page to load.
        server.makeRecords += (1..3).map { makeRecord(it, "qrtype" to "2", "text" to "https://a.example/$it") }
        ActivityScenario.launch(RecordListActivity::class.java).use { scenario ->
            lateinit var activity: RecordListActivity
            scenario.onActivity { activity = it }
            val page = activity.supportFragmentManager.fragments.filterIsInstance<MakeListFragment>()[0].requireView()
            val made = page.findViewById<RecyclerView>(R.id.rv_make_record)!!.adapter as RecordListAdapter
            waitFor { made.itemCount == 3 }
            activity.findViewById<View>(R.id.lin_edit)!!.performClick()
            activity.findViewById<View>(R.id.tv_all_select)!!.performClick()
            activity.findViewById<View>(R.id.tv_del)!!.performClick()
            // Here the plain delete-success toast is expected, not the one that announces loading
            // the next page.
            waitFor { latestToast() == activity.getString(R.string.label_del_success) }
            assertEquals(listOf<String?>(), server.makeRecords.map { it["id"] })
            // With the last record gone, the page shows tv_no_data, the bottom delete bar is
            // hidden and the header returns to the edit label.
            assertEquals(View.VISIBLE, page.findViewById<View>(R.id.tv_no_data)!!.visibility)
            assertEquals(View.GONE, activity.findViewById<View>(R.id.con_layout_bottom_del)!!.visibility)
            assertEquals(activity.getString(R.string.label_edit), activity.findViewById<TextView>(R.id.tv_edit_title)!!.text.toString())
        }
    }

    @Test
    fun searchShowsTheServersResultsAndKeepsTheKeywordAsHistory() {
        // Three templates, two of whose names contain 春节; results are compared as a set, so their
        // order does not matter.
        server.templates += listOf("春节海报", "春节贺卡", "中秋节").mapIndexed { i, name ->
            TemplateBean(id = i + 1, tid = i + 1, t_name = name, sort = i + 1)
        }
        ActivityScenario.launch(SearchActivity::class.java).use { scenario ->
            lateinit var activity: SearchActivity
            scenario.onActivity { activity = it }
            activity.findViewById<EditText>(R.id.etSearch)!!.setText("春节")
            activity.findViewById<View>(R.id.tvSearch)!!.performClick()
            val results = activity.findViewById<RecyclerView>(R.id.rv_Search)!!.adapter as ModuleAdapter
            waitFor { results.itemCount > 0 }
            assertEquals(setOf("春节海报", "春节贺卡"), results.dataList.map { it.t_name }.toSet())
        }
        // A fresh launch must show the keyword saved by the first search as the only tag in the
        // history box.
        ActivityScenario.launch(SearchActivity::class.java).use { scenario ->
            scenario.onActivity {
                val tags = it.findViewById<FlexboxLayout>(R.id.flex_box)!!
                assertEquals(View.VISIBLE, it.findViewById<View>(R.id.ll_history_record)!!.visibility)
                assertEquals(listOf("春节"), (0 until tags.childCount).map { i -> (tags.getChildAt(i) as TextView).text.toString() })
            }
        }
    }

    @Test
    fun aKeywordSearchedFromTheKeyboardWithATrailingSpaceSearchesAgainWhenTappedInHistory() {
        server.templates += TemplateBean(id = 1, tid = 1, t_name = "元宵灯谜", sort = 1)
        ActivityScenario.launch(SearchActivity::class.java).use { scenario ->
            scenario.onActivity {
                val field = it.findViewById<EditText>(R.id.etSearch)!!
                field.setText("元宵 ")
                // The keyboard action searches like the button and stores the keyword with its
                // trailing space, as the tag lookup below expects.
                field.onEditorAction(EditorInfo.IME_ACTION_DONE)
            }
        }
        ActivityScenario.launch(SearchActivity::class.java).use { scenario ->
            lateinit var activity: SearchActivity
            scenario.onActivity { activity = it }
            val tags = activity.findViewById<FlexboxLayout>(R.id.flex_box)!!
            (0 until tags.childCount).map { tags.getChildAt(it) as TextView }.first { it.text.toString() == "元宵 " }.performClick()
            // Tapping the history tag fills the field with the trimmed 元宵 and still finds 元宵灯谜.
            val results = activity.findViewById<RecyclerView>(R.id.rv_Search)!!.adapter as ModuleAdapter
            waitFor { results.itemCount > 0 }
            assertEquals("元宵", activity.findViewById<EditText>(R.id.etSearch)!!.text.toString())
            assertEquals(listOf("元宵灯谜"), results.dataList.map { it.t_name })
            // 清空历史，免得留给别的用例
            activity.findViewById<View>(R.id.tv_clear)!!.performClick()
        }
    }

    @Test
    fun cardDetailShowsItsRowsAndARemarkBecomesTheTitle() {
        // A qrtype 3 record with c_station and c_address left empty; the detail screen must show
        // label_wu for each empty field.
        server.makeRecords += makeRecord(
            3, "qrtype" to "3", "c_name" to "张三", "c_phone" to "13800000000", "c_company" to "某公司",
            "c_station" to "", "c_mailbox" to "zs@example.com", "c_address" to "",
        )
        // The detail screen receives only the record id, as a string, and loads the rest from the
        // server.
        val intent = Intent(ApplicationProvider.getApplicationContext(), QrcodeDetailActivity::class.java).putExtra("id", "3")
        ActivityScenario.launch<QrcodeDetailActivity>(intent).use { scenario ->
            lateinit var activity: QrcodeDetailActivity
            scenario.onActivity { activity = it }
            val rows = activity.findViewById<RecyclerView>(R.id.rv_qrcode_content)!!
            val titles = activity.resources.getStringArray(R.array.array_card_title)
            // The screen shows one row per entry of array_card_title, so the wait ends at that
            // many children.
            waitFor { rows.childCount == titles.size }
            val shown = (0 until rows.childCount).map { i ->
                val row = rows.getChildAt(i)
                // Labels are trimmed here and the titles are trimmed in the expected list, so
                // padding on either side does not break the match.
                row.findViewById<TextView>(R.id.tv_card_name)!!.text.toString().trim() to
                    row.findViewById<EditText>(R.id.et_input_card_text)!!.text.toString()
            }
            val none = activity.getString(R.string.label_wu)
            // Expected rows pair each title, in order, with c_name, c_phone, c_company, c_station,
            // c_mailbox and c_address, with the two empty ones shown as label_wu.
            assertEquals(titles.map { it.trim() }.zip(listOf("张三", "13800000000", "某公司", none, "zs@example.com", none)), shown)

            // 右上角菜单 -> 添加备注 -> 确定
            activity.findViewById<View>(R.id.lin_right)!!.performClick()
            // The menu is a popup window, found through the application shadow's latest popup.
            val pop = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).latestPopupWindow
            pop.contentView.findViewById<View>(R.id.tv_add_info)!!.performClick()
            // Idles the main looper so the remark dialog opened by the popup tap exists before
            // ShadowDialog is asked for it.
            shadowOf(Looper.getMainLooper()).idle()
            val dialog = ShadowDialog.getLatestDialog()
            dialog.findViewById<EditText>(R.id.et_input_remark)!!.setText("客户名片")
            dialog.findViewById<View>(R.id.tv_ok)!!.performClick()
            waitFor { latestToast() == activity.getString(R.string.label_add_remark_success) }
            // The confirmed remark is stored on the server record as its title.
            assertEquals("客户名片", server.makeRecords.single()["title"])
        }
    }
}
