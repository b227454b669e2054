/*
 * Opens the screens that show a scanned result, passing the content under
 * "INTENT_KEY_SCAN_CONTENT", and checks their fields and copy actions. The text and Wi-Fi screens
 * copy to the system clipboard and confirm with a toast built from a custom layout, which
 * latestToast reads back. Two tests first build the content with the app's own editors,
 * CardEditFragment and WifiEditFragment, each hosted in a bare FragmentActivity. That way the
 * string the app writes into a code is the one the result screens parse. One test uses a
 * hand-written vCard with a URL line before the name, to check that the fields after it still
 * show.
 */
package com.ellano.qrcodeapp.activity.qrcode

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.context.ContextHelper
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.activity.sonfragment.CardEditFragment
import com.ellano.qrcodeapp.activity.sonfragment.WifiEditFragment
import com.ellano.qrcodeapp.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The screens a scanned result opens: plain text, a business card and a Wi-Fi network. */
@RunWith(RobolectricTestRunner::class)
class LegacyScanResultScreensTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        ContextHelper.context = context
    }

    /**
     * Launches A with the content extra. Because A is reified, the intent can name the class
     * without it being passed in. Callers close the scenario with use.
     */
    private inline fun <reified A : android.app.Activity> launch(content: String) =
        ActivityScenario.launch<A>(Intent(context, A::class.java).putExtra("INTENT_KEY_SCAN_CONTENT", content))

    /**
     * Reads the clipboard's current text, which is null when nothing has been copied.
     */
    private fun clipboard() = (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).text?.toString()

    /**
     * These toasts use a custom view, so the text is read from its tv_toast instead of
     * ShadowToast's plain text.
     */
    private fun latestToast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_toast)?.text

    @Test
    fun scannedTextIsShownAndCopied() {
        launch<ScanDetailActivity>("满100减20 优惠码 QX-2024").use { scenario ->
            scenario.onActivity {
                assertEquals("满100减20 优惠码 QX-2024", it.findViewById<TextView>(R.id.tv_scan_content)!!.text.toString())
                it.findViewById<View>(R.id.tv_copy)!!.performClick()
            }
            // The toast may appear after onActivity returns, so the test polls for it before
            // reading the clipboard.
            waitFor { latestToast() == "复制成功" }
            assertEquals("满100减20 优惠码 QX-2024", clipboard())
        }
    }

    @Test
    fun aCardMadeInTheCardEditorShowsItsFields() {
        // The vCard as the card editor builds it for a new QR code.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val editor = CardEditFragment.newInstance()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, editor).commitNow()
        val rows = editor.requireView().findViewById<RecyclerView>(R.id.rv_card)!!
        // The list is measured and laid out by hand at 1080 by 3000 so that rows up to position 5
        // get view holders. Without a layout, findViewHolderForAdapterPosition returns null.
        rows.measure(0, 0); rows.layout(0, 0, 1080, 3000)
        // Rows 0, 1, 2 and 5 take name, phone, company and address, matching the labels checked
        // below; all other rows stay empty.
        listOf(0 to "王小明", 1 to "13800000000", 2 to "星河科技", 5 to "杭州市西湖区").forEach { (row, value) ->
            rows.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<EditText>(R.id.et_input_card_text)!!.setText(value)
        }
        // The filled form should be accepted before its content is used as the code.
        assertTrue(editor.contentIsOk())

        launch<CradActivity>(editor.content).use { scenario ->
            scenario.onActivity {
                fun field(id: Int) = it.findViewById<TextView>(id)!!
                assertEquals("姓名 : 王小明", field(R.id.tv_card_name).text.toString())
                assertEquals("电话 : 13800000000", field(R.id.tv_card_phone).text.toString())
                assertEquals("公司 : 星河科技", field(R.id.tv_card_org).text.toString())
                assertEquals("地址 : 杭州市西湖区", field(R.id.tv_card_address).text.toString())
                // The filled address row shows while the unfilled work row is GONE, so empty vCard
                // fields are expected to be hidden.
                assertEquals(View.VISIBLE, field(R.id.tv_card_address).visibility)
                assertEquals(View.GONE, field(R.id.tv_card_work).visibility)
            }
        }
    }

    @Test
    fun wifiNameAndPasswordAreShownAndCopiedOnTap() {
        // The SSID is in quotes in the code text, and the screen is expected to show it without
        // them.
        launch<WifiActivity>("WIFI:S:\"Home-5G\";P:abc12345;T:WPA/WPA2;H:;;").use { scenario ->
            scenario.onActivity {
                assertEquals("Home-5G", it.findViewById<TextView>(R.id.tv_wifi_account)!!.text.toString())
                // Tapping the password field copies the password, which the clipboard check
                // confirms.
                it.findViewById<View>(R.id.tv_wifi_pwd)!!.performClick()
            }
            waitFor { latestToast() == "WiFi密码已复制" }
            assertEquals("abc12345", clipboard())
        }
    }

    @Test
    fun aCardWithAWebAddressStillShowsTheFieldsAfterIt() {
        // The URL line comes before N and TEL, so the parser must keep reading past it.
        launch<CradActivity>("BEGIN:VCARD\nVERSION:3.0\nURL:https://a.example/\nN:李雷\nTEL:13900000000\nEND:VCARD").use { scenario ->
            scenario.onActivity {
                assertEquals("姓名 : 李雷", it.findViewById<TextView>(R.id.tv_card_name)!!.text.toString())
                assertEquals("电话 : 13900000000", it.findViewById<TextView>(R.id.tv_card_phone)!!.text.toString())
            }
        }
    }

    @Test
    fun aWifiNameWithColonAndSemicolonIsEscapedInTheCodeAndShownBackAsTyped() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val editor = WifiEditFragment.newInstance()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, editor).commitNow()
        editor.requireView().findViewById<EditText>(R.id.et_input_wifi_name)!!.setText("Cafe:5G;x")
        editor.requireView().findViewById<EditText>(R.id.et_input_wifi_pwd)!!.setText("pw123456")
        assertTrue(editor.contentIsOk())
        // The colon and semicolon in the name are escaped with a backslash; each "\\" in the
        // Kotlin literal is one backslash in the real string.
        assertEquals("WIFI:S:Cafe\\:5G\\;x;P:pw123456;T:WPA/WPA2;H:;", editor.content)

        launch<WifiActivity>(editor.content).use { scenario ->
            scenario.onActivity {
                // The result screen removes the escapes and shows the name exactly as typed.
                assertEquals("Cafe:5G;x", it.findViewById<TextView>(R.id.tv_wifi_account)!!.text.toString())
                assertEquals("pw123456", it.findViewById<TextView>(R.id.tv_wifi_pwd)!!.text.toString())
            }
        }
    }
}
