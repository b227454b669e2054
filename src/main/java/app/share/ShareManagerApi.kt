/*
 * Per-user accessors for the user info, the settings, and the store behind user info.
 */
package app.share

import app.config.AppSettings
import app.storage3.UserInfo
import store.SettingsStore

/**
 * 某个用户 id 的用户信息与设置，由 app.settings.ShareManager 实现。
 */
interface ShareManagerApi {
    fun getUserInfo(): UserInfo
    fun getAppSettings(): AppSettings
    fun getUserInfoStore(): SettingsStore
}
