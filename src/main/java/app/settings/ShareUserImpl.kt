/*
 * Stores one logged-in user's profile in the private "user" SharedPreferences file and serves it
 * back through UserRepository. Every profile write goes through update(), which puts all fields in
 * a single asynchronous apply(); getUser rebuilds a UserInfo only when the stored user_id matches
 * the request. A missing user_id, read as -1, marks the logged-out state, and isLogin, getEnv and
 * getUser all test for it. Most methods synchronize on this instance, but isLogin and getEnv do
 * not.
 */
package app.settings

import android.content.Context
import android.content.SharedPreferences
import app.storage3.UserInfo
import repository.UserRepository

open class ShareUserImpl(private val context: Context) : UserRepository {

    /**
     * Opening the file is put off until the first access through preferences.
     */
    private val preferencesLazy = lazy { openPreferences() }

    private fun openPreferences(): SharedPreferences {
        return context.getSharedPreferences("user", Context.MODE_PRIVATE)
    }

    private fun update(userinfo: UserInfo) {
        preferences
            .edit()
            .putLong("user_id", userinfo.userid)
            .putString("token", userinfo.token)
            .putInt("user_type", userinfo.user_type)
            .putLong("vip_expires_time", userinfo.vip_expires_time)
            .putString("avatar", userinfo.avatar)
            .putString("nickname", userinfo.nickname)
            .putBoolean("is_login", userinfo.is_login)
            .putString("logintype", userinfo.logintype)
            .putInt("file_size", userinfo.file_size)
            .putInt("video_size", userinfo.video_size)
            .putInt("video_time", userinfo.video_time)
            .putInt("audio_time", userinfo.audio_time)
            .apply()
    }

    val preferences: SharedPreferences
        get() = preferencesLazy.value

    @Synchronized
    override fun getUserId(): Long {
        return preferences.getLong("user_id", -1)
    }

    @Synchronized
    override fun getUser(userid: Long): UserInfo {
        val user_id = preferences.getLong("user_id", -1);
        // A request for id -1 returns an empty UserInfo, even though -1 is what getUserId reports
        // when no user is stored.
        if (user_id != -1L && user_id == userid) {
            return UserInfo().apply {
                this.userid = preferences.getLong("user_id", -1);
                this.token = preferences.getString("token", "") ?: ""
                this.user_type = preferences.getInt("user_type", 0)
                this.vip_expires_time = preferences.getLong("vip_expires_time", 0)
                this.avatar = preferences.getString("avatar", "") ?: ""
                this.nickname = preferences.getString("nickname", "") ?: ""
                this.is_login = preferences.getBoolean("is_login", false)
                this.logintype = preferences.getString("logintype", "") ?: ""
                // Missing size limits fall back to 20 and 50, not to 0 like the other numbers.
                this.file_size = preferences.getInt("file_size", 20);
                this.video_size = preferences.getInt("video_size", 50)
                this.video_time = preferences.getInt("video_time", 0)
                this.audio_time = preferences.getInt("audio_time", 0)

            }
        } else {
            return UserInfo()
        }

    }

    @Synchronized
    override fun removeUser(userId: Long) {
        // Clears the whole file, env included, and only when the given id is the stored one.
        if (preferences.getLong("user_id", -1) == userId) {
            preferences.edit().clear().apply()
        }
    }

    @Synchronized
    override fun saveLoginUser(userInfo: UserInfo) {
        update(userInfo)
        // env is written in a second apply(), after the profile fields.
        preferences.edit().putInt("env", 2).apply()
    }

    @Synchronized
    override fun clear() {
        preferences.edit().clear().apply()
    }

    override fun isLogin(): Boolean {
        return preferences.getLong("user_id", -1) != -1L
    }

    override fun getEnv(): Int {
        // Without a stored user, any saved env value is ignored and 2 is returned.
        return if (preferences.getLong("user_id", -1) != -1L) {
            preferences.getInt("env", 2)
        } else {
            2
        }
    }

    @Synchronized
    override fun updateUser(userInfo: UserInfo) {
        // An empty incoming token keeps the stored one; note that this writes into the caller's
        // UserInfo.
        if (userInfo.token.isEmpty()) {
            userInfo.token = preferences.getString("token", "") ?: ""
        }
        update(userInfo)
    }

    @Synchronized
    override fun getRefreshTokenTime(): Long {
        return preferences.getLong("refreshTokenTime", -1)
    }

}
