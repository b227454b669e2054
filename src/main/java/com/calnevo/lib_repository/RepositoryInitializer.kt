/*
 * Startup hook, to be called with the Application before anything reads ContextHelper.
 */
package com.calnevo.lib_repository

import android.app.Application
import app.context.ContextHelper

/**
 * 应用启动时初始化仓库模块：保存应用 context，并以默认的语言和客户端信息初始化 GlobalConfig。
 */
class RepositoryInitializer {
    fun init(app: Application) {
        // Set before RepositoryBuilder runs, so any ContextHelper use during initialisation finds
        // the context.
        ContextHelper.context = app
        RepositoryBuilder().initialize(app)
    }
}
