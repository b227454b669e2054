/*
 * Contract for reading and writing app settings. Each enum below carries an int value, and its
 * fromValue maps an int back by linear search, returning null when no entry matches, so callers
 * must choose a fallback.
 */
package app.config

import java.util.Locale

/**
 * 应用设置（主题、语言、协议同意、广告开关等），由 app.settings.AppSettingsImpl 存于 "settings" 偏好文件。
 */
interface AppSettings {
    fun getThemeType(): ThemeType
    /**
     * Setters accept a nullable enum while the matching getters return a non-null one.
     */
    fun setThemeType(value: ThemeType?)
    fun getSoundType(): Int
    fun setSoundType(value: Int)
    var isInstallPermission: Boolean
    fun setDarkThemeType(value: DarkThemeType?)
    fun getDarkThemeType(): DarkThemeType
    fun getLightThemeType(): LightThemeType
    fun setLightThemeType(value: LightThemeType?)
    /**
     * Review state is kept per id, so each id has its own flag.
     */
    fun isInReview(id: Int): Boolean
    fun setInReview(id: Int, value: Boolean)
    var isAgreeAgreement: Boolean
    fun getLanguage(): Language
    fun setLanguage(value: Language?)
    fun setVideoPath(value: String)
    fun getVideoPath(): String?
    fun setCloseAdDay(value: String)
    fun getCloseAdDay(): String?
    fun getAdPermission(): Boolean
    fun setAdPermission(value: Boolean)
    fun setDeviceId(deviceId: String)
    fun getDeviceId(): String
    fun setKsId(ksId: String)
    fun getKsId(): String
    fun setCsjId(csjId: String)
    fun getCsjId(): String
    val locale: Locale

    /**
     * 广告 SDK 的应用 id：即保存的穿山甲（CSJ）id。
     */
    fun adKey(): String = getCsjId()
}

/**
 * fromValue returns the first entry whose value equals the int: with only LIGHT(0), fromValue(0)
 * gives LIGHT and fromValue(1) gives null.
 */
enum class ThemeType(val value: Int) {
    LIGHT(0);

    companion object {
        fun fromValue(value: Int): ThemeType? = entries.firstOrNull { it.value == value }
    }
}

/**
 * Same lookup rule: DEFAULT is the only entry, so every int but 0 maps to null.
 */
enum class DarkThemeType(val value: Int) {
    DEFAULT(0);

    companion object {
        fun fromValue(value: Int): DarkThemeType? = entries.firstOrNull { it.value == value }
    }
}

/**
 * Same lookup rule: only 0 maps to DEFAULT, any other int to null.
 */
enum class LightThemeType(val value: Int) {
    DEFAULT(0);

    companion object {
        fun fromValue(value: Int): LightThemeType? = entries.firstOrNull { it.value == value }
    }
}

/**
 * FOLLOW_SYSTEM 没有固定语言，locale 为 null 时使用系统默认。
 */
enum class Language(val value: Int, val locale: Locale?) {
    FOLLOW_SYSTEM(0, null);

    companion object {
        /**
         * Any int other than 0 returns null, since FOLLOW_SYSTEM is the only entry.
         */
        fun fromValue(value: Int): Language? = entries.firstOrNull { it.value == value }
    }
}
