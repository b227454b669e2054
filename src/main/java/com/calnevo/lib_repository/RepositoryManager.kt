/*
 * Caches one AppComponent per user id. The current one is looked up from the id stored in
 * ShareUserImpl, so it follows logins without being rebuilt. The process-wide instance is built
 * from GlobalConfig.app, so GlobalConfig must be initialised first. clearSession empties the
 * stored login and the guest repository's user info store.
 */
package com.calnevo.lib_repository

import android.annotation.SuppressLint
import android.content.Context
import app.settings.ShareUserImpl
import app.storage3.UserInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RepositoryManager(private val context: Context) {
    private val userRepositories = hashMapOf<Long, AppComponent>()
    private val userStore = ShareUserImpl(context)

    suspend fun destroyUser() {
        withContext(Dispatchers.IO) {
            val id = userId;
            getRepository(id)
            clearUserData(id);
        }
    }

    private fun clearUserData(id: Long) {
        clearSession()
    }

    val userId: Long
        get() = userStore.getUserId()

    val guestRepository: AppComponent
        get() = this.getRepository(-1L);

    val currentRepository: AppComponent
        get() = this.getRepository(userId)

    fun getRepository(userId: Long): AppComponent {
        // A repository is created the first time an id is requested and reused after that. The
        // guest uses id -1, which AppFileManager maps to the _default folder.
        return userRepositories[userId] ?: synchronized(this) {
            UserRepository(context, userId, LegalUrls.empty(), userStore).also {
                userRepositories[userId] = it
            }
        }
    }

    val isLogin: Boolean
        get() = userStore.isLogin()

    fun clearSession() {
        userStore.clear()
        guestRepository.repositories.remoteRepository.getUserInfoStore().clear();
    }

    fun saveUser(user: UserInfo) {
        userStore.saveLoginUser(user)
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var instance: RepositoryManager? = null
        fun getOrCreateInstance(): RepositoryManager {
            return instance ?: synchronized(this) {
                RepositoryManager(GlobalConfig.app).also { instance = it }
            }
        }
    }
}
