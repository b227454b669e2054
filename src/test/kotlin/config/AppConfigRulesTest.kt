/*
 * Checks AppConfig's login, membership and consent flags as derived from stored UserInfo, with
 * ContextHelper given the application context before each test. A fresh install is a guest with
 * every flag off until init() turns isInitAllowed on. user_type 0, 1 and 2 map to no membership,
 * VIP and SVIP. An update whose token is empty keeps the stored token, and clearLogin drops login
 * and membership.
 */
package config

import androidx.test.core.app.ApplicationProvider
import app.context.ContextHelper
import app.storage3.UserInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppConfigRulesTest {

    @Before
    fun setUp() {
        ContextHelper.context = ApplicationProvider.getApplicationContext()
    }

    /**
     * Only type and token vary between users here; the id stays 42.
     */
    private fun user(type: Int, token: String) = UserInfo().apply {
        userid = 42
        this.token = token
        user_type = type
    }

    @Test
    fun freshInstallIsGuestWithoutConsent() {
        assertFalse(AppConfig.isLoggedIn())
        assertFalse(AppConfig.isVip())
        assertFalse(AppConfig.isSvip())
        assertFalse(AppConfig.isPrivacyAccepted())
        assertFalse(AppConfig.isInitAllowed())
        AppConfig.init()
        assertTrue(AppConfig.isInitAllowed())
    }

    @Test
    fun vipComesFromStoredUserType() {
        AppConfig.saveUserInfo(user(0, "t"))
        assertTrue(AppConfig.isLogin())
        assertFalse(AppConfig.isVip())
        AppConfig.saveUserInfo(user(1, "t"))
        assertTrue(AppConfig.isVip())
        assertFalse(AppConfig.isSvip())
        AppConfig.saveUserInfo(user(2, "t"))
        assertTrue(AppConfig.isSvip())
    }

    @Test
    fun refreshWithoutTokenKeepsSessionAndLogoutDropsVip() {
        AppConfig.saveUserInfo(user(1, "t"))
        AppConfig.updateUserInfo(user(1, ""))
        assertEquals("t", AppConfig.getUserInfo().token)
        AppConfig.clearLogin()
        assertFalse(AppConfig.isLoggedIn())
        assertFalse(AppConfig.isMember())
        // After logout userInfo() still returns an object, with userid 0.
        assertEquals(0L, AppConfig.userInfo().userid)
    }
}
