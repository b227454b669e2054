package com.calnevo.lib_repository

import app.share.ShareAppApi
import app.share.ShareManagerApi

/**
 * 用户仓库的存储：本地为应用共用的 ShareApp，远程为按用户 id 区分的 ShareManager。
 */
interface RepositoryComponent {
    val localRepository: ShareAppApi
    /**
     * Scoped to one user id, while localRepository is shared by all users.
     */
    val remoteRepository: ShareManagerApi
}
