/*
 * Bundles what one user needs: a Room database in that user's folder, a coroutine dispatcher on
 * the database's query executor, Retrofit APIs aimed at hostAPI, and local and remote settings
 * stores. Almost everything is lazy, so nothing opens or connects until first used. Reading
 * coroutineScope opens the database, because the dispatcher is derived from it. NetworkProvider
 * and StoreProvider are inner classes and read context, userId, hostAPI and shareUser from this
 * instance.
 */
package com.calnevo.lib_repository

import android.content.Context
import androidx.room.Room
import app.api.LoginApi
import app.api.LogoutApi
import app.api.UserApi
import app.http.HeaderInterceptor
import app.settings.ShareApp
import app.settings.ShareManager
import app.share.ShareAppApi
import app.share.ShareManagerApi
import com.ellano.qrcodeapp.data.db.AppDatabase as AppDataBase
import converter.ProtoConverterFactory
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import okhttp3.CookieJar
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import java.io.File
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class UserRepository(val context: Context, val userId: Long, val hostAPI: String, val shareUser: repository.UserRepository):AppComponent {
    private val networkProvider = NetworkProvider();
    private val storeProvider = StoreProvider();

    override val repositories: RepositoryComponent
        get() = storeProvider

    override val dataComponent: DataComponent
        get() = networkProvider

    override val coroutineScope: CoroutineDispatcher
        get() = queryDispatcher


    private val queryDispatcher: CoroutineDispatcher by lazy {
        createQueryDispatcher()
    }

    override val database: AppDataBase by lazy {
        buildDatabase()
    }

    fun createDbInfoFile() {
        File(AppFileManager.getUserDir(context, userId), AppFileManager.dbInfoFileName)
    }


    private fun buildDatabase(): AppDataBase {
        // The database file is filesDir/user/<id>/data.db, so each user gets a separate database;
        // transactions run on their own single thread.
        return Room.databaseBuilder(
            GlobalConfig.app,
            AppDataBase::class.java,
            AppFileManager.getDataDbFile(context,userId).absolutePath
        ).setTransactionExecutor(Executors.newSingleThreadExecutor()).build()
    }


    private fun createQueryDispatcher(): CoroutineDispatcher {
        // Uses Room's query executor, so coroutines on this dispatcher share threads with Room
        // queries.
        return database.queryExecutor.asCoroutineDispatcher();
    }


    inner class NetworkProvider : DataComponent {
        /**
         * The same value is used for the call, read, connect and write timeouts, so a whole call
         * gives up after 10 s.
         */
        private val timeoutMillis = 10000

        private fun createHttpClient(): OkHttpClient {
            // Cookies are never stored or sent. Interceptors run in the order they are added, so
            // the logging interceptor sees the headers that HeaderInterceptor sets.
            return OkHttpClient.Builder()
                .callTimeout(timeoutMillis.toLong(), TimeUnit.MILLISECONDS)
                .readTimeout(timeoutMillis.toLong(), TimeUnit.MILLISECONDS)
                .connectTimeout(timeoutMillis.toLong(), TimeUnit.MILLISECONDS)
                .writeTimeout(timeoutMillis.toLong(), TimeUnit.MILLISECONDS)
                .cookieJar(CookieJar.NO_COOKIES)
                .addInterceptor(
                    HeaderInterceptor()
                )
                .addInterceptor(
                    HttpLoggingInterceptor {
                            message ->
                        logHttp(message)
                    }.apply {
                        level =
                            HttpLoggingInterceptor.Level.BODY
                    }
                ).build();
        }

        private fun logHttp(message: String) {
            // HTTP log output is discarded
        }

        private val retrofit: Retrofit by lazy {
            createRetrofit();
        }

        /**
         * Built once through the lazy retrofit. baseUrl throws if hostAPI is not a valid HTTP URL,
         * so that error shows up on the first API access.
         */
        private fun createRetrofit(): Retrofit {
            return Retrofit.Builder()
                .baseUrl(hostAPI)
                .addConverterFactory(ProtoConverterFactory.create())
                .client(createHttpClient())
                .build()
        }


        private val loginApi: LoginApi by lazy {
            createLoginApi()
        }

        private fun createLoginApi(): LoginApi {
            return retrofit.create(LoginApi::class.java);
        }

        private val logoutApi: LogoutApi by lazy {
            createLogoutApi()
        }

        private fun createLogoutApi(): LogoutApi {
            return retrofit.create(LogoutApi::class.java);
        }

        private val userApi: UserApi by lazy {
            createUserApi()
        }

        private fun createUserApi(): UserApi {
            return retrofit.create(UserApi::class.java);
        }

        /**
         * Each data source is a Retrofit proxy, created once on first access and shared by all
         * later callers.
         */
        override val userDataSource: LogoutApi
            get() = logoutApi
        override val vipDataSource: LoginApi
            get() = loginApi
        override val settingsSource: UserApi
            get() = userApi
    }

    inner class StoreProvider : RepositoryComponent {
        /**
         * Both stores are created on first access. The remote one is tied to this repository's
         * user id and the shared user store.
         */
        private val remoteStore: ShareManager by lazy {
            createRemoteStore()
        }

        private fun createLocalStore() = ShareApp()

        private val localStore: ShareApp by lazy {
            createLocalStore()
        }

        private fun createRemoteStore() = ShareManager(context,userId, shareUser)

        override val localRepository: ShareAppApi
            get() = localStore
        override val remoteRepository: ShareManagerApi
            get() = remoteStore
    }

}
