/*
 * Supplies sharing dependencies for one user id. User info is fetched from the repository on every
 * call, while the settings and the user store are each created lazily once and then reused.
 */
package app.settings

import android.content.Context
import app.share.ShareManagerApi
import repository.UserRepository
import app.storage3.UserInfo
import app.config.AppSettings
import store.SettingsStore

class ShareManager(val context: Context, val id: Long, private val shareUser: UserRepository) : ShareManagerApi {

    override fun getUserInfo(): UserInfo {
        return shareUser.getUser(id)
    }

    override fun getAppSettings(): AppSettings {
        return settingsImpl
    }

    override fun getUserInfoStore(): SettingsStore {
        return userInfoStoreImpl
    }

    val settingsImpl by lazy { AppSettingsImpl(context) }

    /**
     * Scoped to this manager's id, unlike settingsImpl.
     */
    val userInfoStoreImpl by lazy { UserSettingsStore(context, id) }

}
