/*
 * Stores app preferences as key-value pairs in a private SharedPreferences file named "settings",
 * which is opened lazily on first use. Each getter reads one key and supplies a fallback. Each
 * setter writes through the androidx edit extension, which applies the change asynchronously.
 * Enum-like settings are stored as their int value and mapped back with fromValue. When the stored
 * int matches no entry, the getter returns a default, and passing null to the setter stores that
 * same default.
 */
package app.settings

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import app.config.AppSettings
import app.config.DarkThemeType
import app.config.Language
import app.config.LightThemeType
import app.config.ThemeType
import java.util.Locale

class AppSettingsImpl(val context: Context) : AppSettings {
    /**
     * Created on first read or write, so constructing this class does no disk access; every method
     * reaches it through getPrefs.
     */
    private val sp: SharedPreferences by lazy { createPreferences() }

    private fun getPrefs() = sp

    override fun getThemeType(): ThemeType {
        // A missing key reads as 0, and any int that fromValue cannot map, including that 0 if it
        // has no entry, yields LIGHT.
        val value = getPrefs().getInt(THEME_TYPE, 0)
        return ThemeType.fromValue(value) ?: ThemeType.LIGHT
    }

    override fun setThemeType(value: ThemeType?) {
        getPrefs().edit {
            // Null is saved as LIGHT's value, so getThemeType after setThemeType(null) returns
            // LIGHT.
            putInt(THEME_TYPE, (value ?: ThemeType.LIGHT).value)
        }
    }

    override fun getSoundType(): Int {
        return getPrefs().getInt(SOUND_TYPE, 0)
    }

    override fun setSoundType(value: Int) {
        getPrefs().edit {
            putInt(SOUND_TYPE, value)
        }
    }

    /**
     * Reads true until false has been stored.
     */
    override var isInstallPermission: Boolean
        get() = getPrefs().getBoolean(INSTALL_PERMISSION, true)
        set(value) {
            getPrefs().edit { putBoolean(INSTALL_PERMISSION, value) }
        }


    override fun setDarkThemeType(value: DarkThemeType?) {
        getPrefs().edit {
            putInt(DARK_THEME_TYPE, (value ?: DarkThemeType.DEFAULT).value)
        }
    }

    override fun getDarkThemeType(): DarkThemeType {
        val value = getPrefs().getInt(DARK_THEME_TYPE, 0)
        // As with the theme type, a missing key reads as 0 and an unmapped value falls back to
        // DEFAULT.
        return DarkThemeType.fromValue(value) ?: DarkThemeType.DEFAULT
    }

    override fun getLightThemeType(): LightThemeType {
        val defaultThemeType = LightThemeType.DEFAULT
        // Unlike the other int settings, a missing key falls back to DEFAULT's own value rather
        // than 0, so an empty store maps straight to DEFAULT.
        val value = getPrefs().getInt(LIGHT_THEME_TYPE, defaultThemeType.value)
        return LightThemeType.fromValue(value) ?: defaultThemeType
    }

    override fun setLightThemeType(value: LightThemeType?) {
        getPrefs().edit {
            putInt(LIGHT_THEME_TYPE, (value ?: LightThemeType.DEFAULT).value)
        }
    }

    // The review flag is stored per id under "in_review_<id>"
    override fun isInReview(id: Int): Boolean {
        // An id that was never written reports true, and each id keeps its own flag, so
        // setInReview(7, false) leaves id 8 unchanged.
        return getPrefs().getBoolean("${IN_REVIEW}_$id", true)
    }

    override fun setInReview(id: Int, value: Boolean) {
        getPrefs().edit { putBoolean("${IN_REVIEW}_$id", value) }
    }

    /**
     * Reads false until the user's agreement is stored.
     */
    override var isAgreeAgreement: Boolean
        get() = getPrefs().getBoolean(AGREE_AGREEMENT, false)
        set(value) {
            getPrefs().edit {
                putBoolean(AGREE_AGREEMENT, value)
            }
        }

    override fun getLanguage(): Language {
        val value = getPrefs().getInt(LANGUAGE, 0)
        // An unset or unmapped value gives FOLLOW_SYSTEM.
        return Language.fromValue(value) ?: Language.FOLLOW_SYSTEM
    }

    override fun setLanguage(value: Language?) {
        getPrefs().edit {
            putInt(LANGUAGE, (value ?: Language.FOLLOW_SYSTEM).value)
        }
    }

    override fun setVideoPath(value: String) {
        getPrefs().edit {
            putString(VIDEO_PATH, value)
        }
    }

    override fun getVideoPath(): String? {
        // Returns "" when no path has been stored.
        return getPrefs().getString(VIDEO_PATH, "")
    }

    override fun setCloseAdDay(value: String) {
        getPrefs().edit {
            putString(CLOSE_AD_DAY, value)
        }
    }

    override fun getCloseAdDay(): String? {
        return getPrefs().getString(CLOSE_AD_DAY, "")
    }

    override fun getAdPermission(): Boolean {
        return getPrefs().getBoolean(AD_PERMISSION, true)
    }

    override fun setAdPermission(value: Boolean) {
        getPrefs().edit {
            putBoolean(AD_PERMISSION, value)
        }
    }

    override fun setDeviceId(deviceId: String) {
        getPrefs().edit {
            putString(DEVICE_ID, deviceId)
        }
    }

    override fun getDeviceId(): String {
        // An unset key gives "".
        return getPrefs().getString(DEVICE_ID, "").toString()
    }

    override fun setKsId(ksId: String) {
        getPrefs().edit {
            putString(KS_ID, ksId)
        }
    }

    override fun getKsId(): String {
        // The elvis keeps the return type non-null, so an unset key gives "".
        return getPrefs().getString(KS_ID, "") ?: ""
    }

    override fun setCsjId(csjId: String) {
        getPrefs().edit {
            putString(CSJ_ID, csjId)
        }
    }

    override fun getCsjId(): String {
       return getPrefs().getString(CSJ_ID, "") ?: ""
    }


    /**
     * Uses the stored language's locale, or the JVM's current default when that language has no
     * locale.
     */
    override val locale: Locale
        get() = getLanguage().locale ?: Locale.getDefault()

    /**
     * MODE_PRIVATE keeps the file private to this app, and every instance built on the same
     * context reads and writes the same named file.
     */
    private fun createPreferences() = context.getSharedPreferences("settings", Context.MODE_PRIVATE)

    /**
     * Preference key names; renaming one leaves values saved under the old name unreachable.
     */
    companion object {
        const val LANGUAGE = "language"
        const val THEME_TYPE = "themeType"
        const val LIGHT_THEME_TYPE = "light_theme_type"
        const val DARK_THEME_TYPE = "dark_theme_type"
        const val AGREE_AGREEMENT = "agree_agreement"
        const val IN_REVIEW = "in_review"
        const val VIDEO_PATH = "video_path"
        const val SOUND_TYPE = "sound_type"
        const val CLOSE_AD_DAY = "close_ad_day"
        const val AD_PERMISSION = "ad_permission"
        const val INSTALL_PERMISSION = "install_permission"
        const val KS_ID = "ks_id"
        const val CSJ_ID = "csj_id"
        const val DEVICE_ID = "device_id"
    }
}
