/*
 * Declares one user's settings store: an on/off switch, a list of BriroMexEntry items added and
 * removed one at a time, and the UserSettings object.
 */
package store

import app.storage3.BriroMexEntry
import app.storage3.UserSettings

/**
 * 某个用户的设置存储，由 app.settings.UserSettingsStore 实现。
 */
interface SettingsStore {
    fun getSettingsCopy(): UserSettings
    fun isEnabled(): Boolean
    fun setEnabled(on: Boolean)
    fun addBriroMex(briroMexPO: BriroMexEntry)
    fun removeBriroMex(briroMexPO: BriroMexEntry)
    fun getBriroMexList(): ArrayList<BriroMexEntry>
    fun preload()
    fun clear()
}
