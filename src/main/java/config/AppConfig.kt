/*
 * The single entry point for app-wide state: privacy consent, login and membership checks, the
 * saved user record, splash-ad settings, the device id, and search history from the local
 * database. Many members are aliases that return the same value, such as several getters for the
 * user record and several membership checks that resolve to isVip. Stores are built anew on each
 * access, so reads go to them every call.
 */
package config

import app.config.AppSettings
import app.context.ContextHelper
import app.settings.AppSettingsImpl
import app.settings.ShareUserImpl
import app.storage3.UserInfo
import com.ellano.qrcodeapp.data.db.DbHelper
import com.ellano.qrcodeapp.data.db.KeyWord
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 应用全局配置：隐私协议、登录与会员状态、用户信息和广告设置。
 *
 * 用户信息存于 ShareUserImpl（"user" 偏好文件），应用设置存于 AppSettingsImpl（"settings" 偏好文件），
 * 每次调用都从 ContextHelper.context 读取，不做缓存。
 */
object AppConfig {

    /** 冷启动开屏的广告位 */
    private const val SPLASH_POSITION_COLD = 1

    /** 热启动开屏的广告位 */
    private const val SPLASH_POSITION_HOT = 2

    /** user_type：0 普通用户，1 VIP，2 SVIP */
    private const val USER_TYPE_SVIP = 2

    /**
     * A new ShareUserImpl built from ContextHelper.context on each access; appSettings below works
     * the same way.
     */
    private val userStore: ShareUserImpl
        get() = ShareUserImpl(ContextHelper.context)

    private val appSettings: AppSettings
        get() = AppSettingsImpl(ContextHelper.context)

    /** 开屏广告的展示设置，仅保存在内存中 */
    var adSetting = AdSetting()

    /** OSS 直传：未配置时上传走服务器接口 */
    var isOssEnabled = false

    /** 设备唯一标识，存于应用设置的 device_id */
    val user = DeviceUser()

    // ---------------- 隐私协议 ----------------

    /**
     * 用户同意隐私协议后调用，记录同意状态；之后的启动会在 Application 中直接初始化 SDK。
     */
    fun init() {
        appSettings.isAgreeAgreement = true
    }

    /**
     * Consent is one stored flag: isPrivacyAccepted, isInitAllowed and isReady all return it.
     */
    fun isPrivacyAccepted(): Boolean = appSettings.isAgreeAgreement

    /** 同意隐私协议之前不初始化第三方 SDK */
    fun isInitAllowed(): Boolean = isPrivacyAccepted()

    /** 同意隐私协议之前不读取设备标识 */
    fun isReady(): Boolean = isPrivacyAccepted()

    fun settings(): AppSettings = appSettings

    // ---------------- 登录与会员 ----------------

    fun isLogin(): Boolean = userStore.isLogin()

    fun isLoggedIn(): Boolean = isLogin()

    /** 未登录时返回空的 UserInfo（普通用户，默认上传限制） */
    fun getUserInfo(): UserInfo {
        // Reads the saved user id, then the record stored under that id.
        val store = userStore
        return store.getUser(store.getUserId())
    }

    /**
     * userInfo, uploadLimit and getConfig all return the same record as getUserInfo.
     */
    fun userInfo(): UserInfo = getUserInfo()

    /** 上传限制（file_size、video_size、video_time、audio_time）随用户信息保存 */
    fun uploadLimit(): UserInfo = getUserInfo()

    fun getConfig(): UserInfo = getUserInfo()

    /**
     * 登录或刷新用户信息后保存；信息中没有 token 时保留已保存的 token。
     */
    fun saveUserInfo(userInfo: UserInfo) {
        // updateUserInfo routes here too, so both names share this one write.
        userStore.updateUser(userInfo)
    }

    fun updateUserInfo(userInfo: UserInfo) {
        saveUserInfo(userInfo)
    }

    fun clearLogin() {
        // Removes the saved user record; each membership check requires isLogin first.
        userStore.clear()
    }

    /** 已登录且 user_type 不为 0（VIP 或 SVIP） */
    fun isVip(): Boolean = isLogin() && getUserInfo().user_type != 0

    /**
     * Example: a logged-in user with user_type 2 passes both isVip and isSvip, while user_type 1
     * passes only isVip.
     */
    fun isSvip(): Boolean = isLogin() && getUserInfo().user_type == USER_TYPE_SVIP

    /**
     * isMember and isPremium are plain aliases of isVip.
     */
    fun isMember(): Boolean = isVip()

    fun isPremium(): Boolean = isVip()

    /** 扫码记录保存到账号下，只有登录后才保存 */
    fun isEnabled(): Boolean = isLogin()

    /**
     * isEnabled and isSaveHistory both mirror isLogin.
     */
    val isSaveHistory: Boolean
        get() = isLogin()

    // ---------------- 广告 ----------------

    fun getSplashMode(): Int = SPLASH_POSITION_COLD

    /**
     * Example: getSplashMode gives 1 (cold start) and adSlotId gives 2 (hot start); neither reads
     * any setting.
     */
    fun adSlotId(): Int = SPLASH_POSITION_HOT

    /**
     * config and adConfig return the current adSetting object, so assigning a new AdSetting
     * changes what later calls return.
     */
    fun config(): AdSetting = adSetting

    fun adConfig(): AdSetting = adSetting

    /**
     * 看完激励视频：记下当天日期（应用设置的 close_ad_day）。
     */
    fun markAdWatched() {
        // Formats the date as yyyy-MM-dd in the device locale and time zone, so a watch counts for
        // the local calendar day.
        appSettings.setCloseAdDay(SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date()))
    }

    // ---------------- 模板搜索历史 ----------------

    fun getSearchHistoryList(): List<KeyWord> = DbHelper.getSearchList(ContextHelper.context)

    /**
     * 开屏广告设置：是否显示跳过按钮、是否显示底部 logo（不显示即全屏）、开屏广告位 id。
     */
    data class AdSetting(
        private val skipEnabled: Boolean = true,
        private val logoEnabled: Boolean = true,
        val splashCode: String = "",
    ) {
        fun isSkipEnabled(): Boolean = skipEnabled

        fun isLogoEnabled(): Boolean = logoEnabled

        // The inverse of logoEnabled; with the defaults it is false.
        fun isFullScreen(): Boolean = !logoEnabled

        fun splashPosId(): String = splashCode
    }

    class DeviceUser {
        /**
         * Each read and write goes straight to the device id in the settings store.
         */
        var uniqueId: String
            get() = appSettings.getDeviceId()
            set(value) {
                appSettings.setDeviceId(value)
            }
    }
}
