/*
 * Note the pairing: userDataSource is a LogoutApi, vipDataSource a LoginApi, settingsSource a
 * UserApi.
 */
package com.calnevo.lib_repository

import app.api.LoginApi
import app.api.LogoutApi
import app.api.UserApi

/**
 * 用户仓库的网络接口。
 */
interface DataComponent {
    val userDataSource: LogoutApi
    val vipDataSource: LoginApi
    val settingsSource: UserApi
}
