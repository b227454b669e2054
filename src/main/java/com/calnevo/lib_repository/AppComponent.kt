/*
 * Bundles what a user repository needs; AppDataBase is an import alias for AppDatabase, not a
 * separate type.
 */
package com.calnevo.lib_repository

import com.ellano.qrcodeapp.data.db.AppDatabase as AppDataBase
import kotlinx.coroutines.CoroutineDispatcher

/**
 * 一个用户的仓库：本地/远程存储、网络接口、数据库，以及执行查询的调度器。
 */
interface AppComponent {
    val repositories: RepositoryComponent
    val dataComponent: DataComponent
    val coroutineScope: CoroutineDispatcher
    val database: AppDataBase
}
