/*
 * Drives the older template detail screen and the collection list against the server object held
 * by LegacyStandIn, whose maps the tests fill and then read back. logIn registers user 12 with
 * token t-12 on that server and writes the same id and token into SharedPreferManager before
 * UserData.fillLocalData loads them, so the app's requests carry an identity the server knows.
 * collectionSize launches MyCollectModuleListActivity afresh on each call and returns its row
 * count, which lets a test check the list after each server change.
 */
package com.ellano.qrcodeapp.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.context.ContextHelper
import app.model.TemplateBean
import app.storage3.UserInfo
import com.ellano.chflibrary.utlis.SharedPreferManager
import com.ellano.qrcodeapp.LegacyStandIn
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.bean.ModuleBean
import com.ellano.qrcodeapp.data.UserData
import com.ellano.qrcodeapp.waitFor
import com.google.gson.Gson
import model.VipPriceBean
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The older template detail's collect button and the 我的收藏 list, on the server's per-user collection. */
@RunWith(RobolectricTestRunner::class)
class LegacyCollectTest {
    /**
     * Shared with the other test classes that read LegacyStandIn.server, so state a test leaves
     * behind is still there for the next one; each test here resets or checks the parts it relies
     * on.
     */
    private val server = LegacyStandIn.server

    private fun collectionSize(): Int {
        ActivityScenario.launch(MyCollectModuleListActivity::class.java).use { scenario ->
            var list: RecyclerView? = null
            var empty: View? = null
            // Loading counts as finished once the list has rows or the no-data notice is visible;
            // an empty collection can only end the wait through the second case.
            waitFor {
                scenario.onActivity { list = it.findViewById(R.id.rv_found_module); empty = it.findViewById(R.id.tv_no_data) }
                (list?.adapter?.itemCount ?: 0) > 0 || empty?.visibility == View.VISIBLE
            }
            // list is assigned inside the wait's check, so the !! holds once the wait has
            // returned.
            return list!!.adapter?.itemCount ?: 0
        }
    }

    private fun logIn() {
        ContextHelper.context = ApplicationProvider.getApplicationContext()
        server.users[12L] = UserInfo().apply { userid = 12; token = "t-12" }
        SharedPreferManager.getInstance().putString("qrcode_userid", "12")
        SharedPreferManager.getInstance().putString("qrcode_token", "t-12")
        UserData.fillLocalData(ContextHelper.context)
    }

    @Test
    fun collectingATemplateListsItAndRemovingItEmptiesTheCollection() {
        logIn()
        server.collects.clear()
        // Templates are not cleared in this class, so template 5 is added only when absent,
        // avoiding a duplicate entry.
        if (server.templates.none { it.tid == 5 }) server.templates += TemplateBean(id = 5, tid = 5, t_name = "模板5")
        // The module is built from JSON with tid 5, matching the server template, and travels to
        // the detail screen as the module extra.
        val module = Gson().fromJson("""{"tid":"5","t_name":"模板5"}""", ModuleBean::class.java)
        val detail = Intent(ContextHelper.context, ModuleDetailActivity::class.java).putExtra("module", module)

        ActivityScenario.launch<ModuleDetailActivity>(detail).use { scenario ->
            scenario.onActivity { it.findViewById<View>(R.id.iv_collect)!!.performClick() }
            // The first click collects: user 12's server list must become exactly [5]; the read is
            // done under the server's lock.
            waitFor { synchronized(server) { server.collects[12L] == listOf(5) } }
            assertEquals(1, collectionSize())

            // A second click on the same button removes the template, so the user's list becomes
            // null or empty and the list screen shows 0 rows.
            scenario.onActivity { it.findViewById<View>(R.id.iv_collect)!!.performClick() }
            waitFor { synchronized(server) { server.collects[12L].isNullOrEmpty() } }
            assertEquals(0, collectionSize())
        }
    }

    @Test
    fun aMemberTemplateOffersItAloneAtTheServersPrice() {
        logIn()
        // The single-template price is set under the server's lock; its money, 3.00, is the text
        // the detail screen must show.
        synchronized(server) { server.singleTemplatePrice = VipPriceBean(id = 100, title = "单个模板", money = "3.00", paytype = 100) }
        val module = Gson().fromJson("""{"tid":"6","t_name":"模板6","need_vip":1}""", ModuleBean::class.java)
        val detail = Intent(ContextHelper.context, ModuleDetailActivity::class.java).putExtra("module", module)

        ActivityScenario.launch<ModuleDetailActivity>(detail).use { scenario ->
            scenario.onActivity { it.findViewById<View>(R.id.tv_use)!!.performClick() }
            var price: CharSequence? = null
            // Each pass reads tv_price on the main thread through onActivity and compares it with
            // the server's 3.00.
            waitFor { scenario.onActivity { price = it.findViewById<TextView>(R.id.tv_price)!!.text }; price == "3.00" }
        }
    }
}
