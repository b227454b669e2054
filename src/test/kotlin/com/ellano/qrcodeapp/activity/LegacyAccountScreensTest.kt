/*
 * Drives the older login, settings, feedback, help and about screens against the LegacyStandIn
 * server, then checks both what the screens show and what the server stored. setUp empties the
 * server's users, phone accounts, SMS codes and feedback and clears the local user, because one
 * server object is shared by every test of the class loader. waitFor runs the main looper until a
 * background request's result has been posted back, so checks run only after the screen has
 * handled it.
 */
package com.ellano.qrcodeapp.activity

import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.context.ContextHelper
import androidx.test.core.app.ActivityScenario
import app.storage3.UserInfo
import com.ellano.qrcodeapp.LegacyStandIn
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.bean.UserInfoBean
import com.ellano.qrcodeapp.data.UserData
import com.google.gson.Gson
import com.liulishuo.filedownloader.services.FileDownloadService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.StandInServer
import com.ellano.qrcodeapp.waitFor

/** The older account and service screens against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class LegacyAccountScreensTest {
    /**
     * The first use of LegacyStandIn starts the server and points the Retrofit managers at it.
     */
    private val server = LegacyStandIn.server

    @Before
    fun setUp() {
        ContextHelper.context = ApplicationProvider.getApplicationContext()
        server.users.clear()
        server.phoneAccounts.clear()
        server.smsCodes.clear()
        server.feedbacks.clear()
        // Stores a null user, so no login from an earlier test carries over.
        UserData.saveUser(null)
    }

    /**
     * Sets both fields and ticks the privacy checkbox; callers run this inside onActivity, on the
     * main thread.
     */
    private fun LoginActivity.fill(phone: String, code: String) {
        findViewById<EditText>(R.id.et_input_name)!!.setText(phone)
        findViewById<EditText>(R.id.et_input_code)!!.setText(code)
        findViewById<CheckBox>(R.id.cb_privacy)!!.isChecked = true
    }

    @Test
    fun loginWithTheSmsCodeTheServerIssued() {
        ActivityScenario.launch(LoginActivity::class.java).use { scenario ->
            scenario.onActivity { it.fill("13800000000", ""); it.findViewById<View>(R.id.tv_getcode)!!.performClick() }
            waitFor { server.smsCodes.containsKey("13800000000") }
            val code = server.smsCodes.getValue("13800000000")
            scenario.onActivity { it.fill("13800000000", code); it.findViewById<View>(R.id.btn_login)!!.performClick() }
            waitFor { !UserData.userNoLogin() }
            // The account is found through the server's phone-to-account map, and its id and token
            // must match what UserData saved.
            val account = server.users.getValue(server.phoneAccounts.getValue("13800000000"))
            assertEquals(account.userid.toString(), UserData.user_id)
            assertEquals(account.token, UserData.user_token)
            assertFalse(UserData.isVip())
            // An empty smsCodes map shows that the server used up the code at login.
            assertTrue(server.smsCodes.isEmpty())
        }
    }

    @Test
    fun aWrongCodeDoesNotLogIn() {
        // The server expects 123456 while 654321 is typed, so it must answer with the wrong-code
        // message and create no user.
        server.smsCodes["13800000000"] = "123456"
        ActivityScenario.launch(LoginActivity::class.java).use { scenario ->
            scenario.onActivity { it.fill("13800000000", "654321"); it.findViewById<View>(R.id.btn_login)!!.performClick() }
            waitFor { latestToast() == "验证码错误" }
            assertTrue(UserData.userNoLogin())
            assertTrue(server.users.isEmpty())
        }
    }

    @Test
    fun cancellingTheAccountDeletesItOnTheServerAndLogsOut() {
        // The same user id and token exist on the server and locally, so the cancellation targets
        // an account the server knows.
        server.users[7] = UserInfo().apply { userid = 7; token = "t7" }
        UserData.saveUser(Gson().fromJson("""{"userid":"7","token":"t7"}""", UserInfoBean::class.java))
        ActivityScenario.launch(SettingActivity::class.java).use { scenario ->
            scenario.onActivity { it.findViewById<View>(R.id.tv_cancellation)!!.performClick() }
            // 注销须知 -> 确定, 真的要注销吗 -> 确定
            repeat(2) {
                // Each confirmation opens the next dialog, so the looper is idled before the
                // latest dialog is read; both dialogs confirm through tv_cancellation_ok.
                shadowOf(Looper.getMainLooper()).idle()
                val dialog = ShadowDialog.getLatestDialog()
                dialog.findViewById<View>(R.id.tv_cancellation_ok)!!.performClick()
            }
            waitFor { UserData.userNoLogin() }
            assertTrue(server.users.isEmpty())
        }
    }

    @Test
    fun feedbackIsSubmittedAndStored() {
        ActivityScenario.launch(FeedbackActivity::class.java).use { scenario ->
            scenario.onActivity {
                it.findViewById<EditText>(R.id.et_feedback)!!.setText("扫码时希望能连续扫描")
                it.findViewById<View>(R.id.btn_commit_feedback)!!.performClick()
            }
            // The server's feedback list fills only once the request has reached it.
            waitFor { server.feedbacks.isNotEmpty() }
            assertEquals(StandInServer.Feedback(0, "扫码时希望能连续扫描"), server.feedbacks.single())
        }
    }

    private fun latestToast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_toast)?.text

    @Test
    fun helpContactsTheServiceQqTheServerNames() {
        // The number is set only on the server, so the intent can carry it only if the screen
        // fetched it.
        server.serviceQq = "800012345"
        ActivityScenario.launch(HelpActivity::class.java).use { scenario ->
            var started: android.content.Intent? = null
            // The click is retried until the fetched number appears in the intent, since early
            // clicks may come before the server has answered; each try takes the next started
            // activity.
            waitFor {
                scenario.onActivity {
                    it.findViewById<View>(R.id.tv_contact_qq)!!.performClick()
                    started = shadowOf(it).nextStartedActivity
                }
                started?.data.toString().endsWith("uin=800012345")
            }
            assertEquals(android.content.Intent.ACTION_VIEW, started!!.action)
        }
    }

    @Test
    fun helpShowsTheServersHelpPage() {
        server.helpItems.clear()
        // helpItems is replaced with one known entry so the page content can be matched.
        server.helpItems += app.model.HelpBean("怎样改活码？", "在记录里编辑。")
        ActivityScenario.launch(HelpActivity::class.java).use { scenario ->
            scenario.onActivity {
                val url = shadowOf(it.findViewById<android.webkit.WebView>(R.id.webview_help)!!).lastLoadedUrl
                // The WebView must load the server's help service url, and fetching that url
                // directly shows that the page lists the seeded entry.
                assertEquals(server.url + "/?service=V4.Help.Index", url)
                assertTrue(java.net.URL(url).readText().contains("怎样改活码？"))
            }
        }
    }

    @Test
    fun aboutUsChecksForUpdatesOnTheServer() {
        // The server answers with a default VersionBean, and the screen must then show its
        // up-to-date toast.
        server.update = app.model.VersionBean()
        ActivityScenario.launch(AboutUsActivity::class.java).use { scenario ->
            scenario.onActivity { it.findViewById<View>(R.id.tv_check_update)!!.performClick() }
            waitFor { latestToast() == "已是最新版本" }
        }
    }

    @Test
    fun aNewerVersionDownloadsAndHandsTheApkToTheInstaller() {
        // A 4096-byte apk is stored under the server's uploads at the path the update url names,
        // and updateVersionCode is set to 400.
        server.uploads["apk"] = StandInServer.UploadedFile("qrcode.apk", ByteArray(4096) { it.toByte() })
        server.update = app.model.VersionBean(type = 1, url = server.url + "/uploads/apk/qrcode.apk", remark = "新版本")
        server.updateVersionCode = 400
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        // Lets the app request package installs, so it can start the install intent.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        // the system binds the download service the manifest declares
        for (type in listOf(FileDownloadService.SeparateProcessService::class.java, FileDownloadService.SharedMainProcessService::class.java)) {
            // Each downloader service is created and registered with its binder, so the app's
            // bindService call gets a working service.
            val service = org.robolectric.Robolectric.buildService(type).create().get()
            shadowOf(app).setComponentNameAndServiceForBindService(
                android.content.ComponentName(app, type), service.onBind(android.content.Intent(app, type)))
        }
        ActivityScenario.launch(AboutUsActivity::class.java).use { scenario ->
            scenario.onActivity { it.findViewById<View>(R.id.tv_check_update)!!.performClick() }
            waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
            // Confirms the update dialog, which starts the download.
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_update_sure)!!.performClick()
            var install: android.content.Intent? = null
            waitFor(20_000) {
                // the downloader hands its progress to the main thread at short intervals
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
                // Only an ACTION_INSTALL_PACKAGE intent ends the wait; any other started activity
                // is taken off the queue and dropped.
                install = shadowOf(app).nextStartedActivity?.takeIf { it.action == android.content.Intent.ACTION_INSTALL_PACKAGE }
                install != null
            }
            // The apk reaches the installer as a content uri from the app's FileProvider, and
            // reading it back gives all 4096 bytes the server sent.
            val uri = install!!.data!!
            assertEquals("content", uri.scheme)
            assertEquals("com.ellano.qrcodeapp.fileprovider", uri.authority)
            app.contentResolver.openInputStream(uri)!!.use { assertEquals(4096, it.readBytes().size) }
        }
    }
}
