/*
 * Keeps one user's UserSettings, including a list of BriroMexEntry items, cached in memory and
 * saved as userSettings.json in that user's directory. Reads load lazily into the cache on the
 * calling thread; each change edits the cached object and then queues a snapshot to a
 * single-thread executor, which writes the file atomically. It implements two SettingsStore
 * interfaces and forwards the second one's methods to the first one's.
 */
package app.settings

import android.content.Context
import app.storage2.AtomicFileStore
import app.storage3.UserSettings
import app.storage3.BriroMexEntry
import com.google.gson.Gson
import com.calnevo.lib_repository.AppFileManager
import store.SettingsStore
import java.io.InputStreamReader
import java.util.concurrent.Executors

class UserSettingsStore(val context: Context, val userId: Long) : SettingsStore, settings.SettingsStore {

    private val gson = Gson()
    private val executor = Executors.newSingleThreadExecutor()
    private var cachedSettings: UserSettings? = null


    /**
     * Snapshots the cached settings on the caller's thread and writes them on the single writer
     * thread so writes land in submission order; nothing is written before the first load.
     */
    private fun update() {
        // The list is rebuilt as a new ArrayList, so an add or remove on the cached list after
        // this point cannot alter what gets serialized.
        val snapshot = cachedSettings?.clone()?.apply { briroMexList = ArrayList(briroMexList) }
        executor.execute() {
            snapshot?.apply {
                val file = AppFileManager.getUserDir(context, userId)
                AtomicFileStore.writeFileAtomically(file, "userSettings.json", gson.toJson(this))
            }
        }
    }

    override fun getSettingsCopy(): UserSettings {
        return getSettings().clone()
    }

    /**
     * Always reports false; setEnabled below ignores its argument.
     */
    override fun isEnabled(): Boolean {
        return false
    }


    override fun setEnabled(on: Boolean) {
    }

    override fun addBriroMex(briroMexPO: BriroMexEntry) {
        getSettings().briroMexList.add(briroMexPO)
        update()
    }

    override fun removeBriroMex(briroMexPO: BriroMexEntry) {
        getSettings().briroMexList.remove(briroMexPO)
        update()
    }

    override fun getBriroMexList(): ArrayList<BriroMexEntry> {
        // Returns the cached list itself: changing it edits the cache but queues no write.
        return getSettings().briroMexList
    }

    /**
     * Resets this user's settings to the defaults and writes them.
     */
    override fun clear() {
        cachedSettings = UserSettings()
        update()
    }

    override fun preload() {
        // Runs on the writer thread, so the read happens after any writes submitted earlier.
        executor.execute() {
            loadSettings()
        }
    }

    // settings.SettingsStore, the Java version of this store, under its own names
    override fun add(entry: BriroMexEntry) = addBriroMex(entry)
    override fun remove(entry: BriroMexEntry) = removeBriroMex(entry)
    override fun isEmpty(): Boolean = getBriroMexList().isEmpty()
    override fun getCurrent(): UserSettings = getSettings()
    override fun getItems(): ArrayList<BriroMexEntry> = getBriroMexList()

    fun getSettings(): UserSettings {
        return cachedSettings ?: loadSettings().also { cachedSettings = it }
    }

    fun loadSettings(): UserSettings {
        val file = AppFileManager.getUserDir(context, userId)
        val inputStream = AtomicFileStore.openFileStream(file, "userSettings.json")
        if (inputStream == null) {
            return UserSettings()
        } else {
            // Gson returns null for an empty file, and !! turns that into a NullPointerException.
            return gson.fromJson(InputStreamReader(inputStream), UserSettings::class.java)!!
        }
    }


}
