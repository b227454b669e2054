/*
 * Tests EditThirdPlarmActivity, which takes a scanned code and opens PerfectQrCodeActivity with
 * that content and a template. setUp grants camera permission, adds three templates of which two
 * have ishot = 1, and clears the stored template and user. open then waits for exactly two rows,
 * so only hot templates are expected in the list. scan taps the scan button, checks that
 * QrcodeScan2Activity was started for a result and answers it with the given text. The tests check
 * that the chosen template ends up in ModuleData, and that a VIP template, whether tapped or
 * already stored, goes through ModuleDetailActivity before the editor.
 */
package com.ellano.qrcodeapp.activity.qrcode

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.context.ContextHelper
import app.model.TemplateBean
import com.ellano.qrcodeapp.LegacyStandIn
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.activity.ModuleDetailActivity
import com.ellano.qrcodeapp.bean.ModuleBean
import com.ellano.qrcodeapp.data.ModuleData
import com.ellano.qrcodeapp.data.UserData
import com.ellano.qrcodeapp.waitFor
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Scan-beautify: a scanned third-party code is redrawn with the chosen hot template. */
@RunWith(RobolectricTestRunner::class)
class LegacyScanBeautifyTest {
    private val server = LegacyStandIn.server

    @Before
    fun setUp() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        ContextHelper.context = app
        // Camera permission is granted in advance so the scan path runs without a permission step.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        server.templates.clear()
        // Templates 1 and 2 are hot and 3 is not, so row 0 should be template 1 and row 1 the VIP
        // template 2.
        server.templates += TemplateBean(id = 1, tid = 1, t_name = "热门", ishot = 1, category = 2)
        server.templates += TemplateBean(id = 2, tid = 2, t_name = "会员", ishot = 1, category = 3, need_vip = 1)
        server.templates += TemplateBean(id = 3, tid = 3, t_name = "普通", ishot = 0, category = 2)
        // Every test starts as a guest with no template chosen, unless it stores one itself before
        // open.
        ModuleData.saveModuleBean(null)
        UserData.saveUser(null)
    }

    private fun open(): EditThirdPlarmActivity {
        val activity = Robolectric.buildActivity(EditThirdPlarmActivity::class.java).setup().visible().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_scan_perfect)!!
        // Three templates are on the server but only two rows are expected, which checks the
        // hot-only filter as well as waiting for the load.
        waitFor { list.adapter!!.itemCount == 2 && list.findViewHolderForAdapterPosition(1) != null }
        return activity
    }

    /** Taps scan and answers the scanner with [text]. */
    private fun scan(activity: EditThirdPlarmActivity, text: String) {
        activity.findViewById<View>(R.id.tv_scan)!!.performClick()
        val scanner = shadowOf(activity).nextStartedActivityForResult
        assertEquals(QrcodeScan2Activity::class.java.name, scanner.intent.component!!.className)
        // The scanned text goes back under "INTENT_KEY_SCAN_CONTENT", the extra the screen reads
        // the scanner's answer from.
        shadowOf(activity).receiveResult(scanner.intent, Activity.RESULT_OK, Intent().putExtra("INTENT_KEY_SCAN_CONTENT", text))
    }

    @Test
    fun theScannedContentGoesToTheEditorWithTheChosenTemplate() {
        val activity = open()
        // The tap goes to the iv_item_module image inside the row, not to the row view.
        activity.findViewById<RecyclerView>(R.id.rv_scan_perfect)!!.findViewHolderForAdapterPosition(0)!!
            .itemView.findViewById<View>(R.id.iv_item_module)!!.performClick()
        scan(activity, "https://third.example/pay")

        val editor = shadowOf(activity).nextStartedActivity
        assertEquals(PerfectQrCodeActivity::class.java.name, editor.component!!.className)
        assertEquals("https://third.example/pay", editor.getStringExtra(PerfectQrCodeActivity.INTENT_KEY_QRCODE_CONTENT))
        // The chosen template is kept in ModuleData for the editor; its tid is a string there, so
        // the id 1 appears as "1".
        assertEquals("1", ModuleData.getModuleBean().tid)
    }

    @Test
    fun aVipTemplateGoesThroughItsDetailScreenFirst() {
        val activity = open()
        activity.findViewById<RecyclerView>(R.id.rv_scan_perfect)!!.findViewHolderForAdapterPosition(1)!!
            .itemView.findViewById<View>(R.id.iv_item_module)!!.performClick()
        scan(activity, "https://third.example/pay")

        // For the VIP template the scan result is held back, and the detail screen is started for
        // a result first.
        val detail = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ModuleDetailActivity::class.java.name, detail.intent.component!!.className)
        // The editor opens, still with template 2, only once the detail screen returns RESULT_OK.
        shadowOf(activity).receiveResult(detail.intent, Activity.RESULT_OK, null)
        assertEquals(PerfectQrCodeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals("2", ModuleData.getModuleBean().tid)
    }

    @Test
    fun withNoTemplateTappedAStoredVipTemplateGoesThroughItsDetailScreen() {
        // A VIP template with isbuy = 0 is stored before the screen opens, as if chosen earlier.
        ModuleData.saveModuleBean(ModuleBean().apply { tid = "8"; t_name = "会员专属"; category = 2; need_vip = 1; isbuy = 0 })
        val activity = open()
        // No row is tapped, so the stored template is the one used.
        scan(activity, "https://third.example/pay")

        val detail = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ModuleDetailActivity::class.java.name, detail.intent.component!!.className)
        shadowOf(activity).receiveResult(detail.intent, Activity.RESULT_OK, null)
        assertEquals(PerfectQrCodeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals("8", ModuleData.getModuleBean().tid)
    }
}
