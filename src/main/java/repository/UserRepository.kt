/*
 * Declares how the logged-in user's record is stored, read, updated and removed, and what login
 * state callers can query.
 */
package repository

import app.storage3.UserInfo

/**
 * 登录用户的本地存储，由 app.settings.ShareUserImpl 实现（"user" 偏好文件）。
 */
interface UserRepository {
    fun getUserId(): Long
    fun getUser(userid: Long): UserInfo
    fun removeUser(userId: Long)
    fun saveLoginUser(userInfo: UserInfo)
    fun clear()
    fun isLogin(): Boolean
    fun getEnv(): Int
    fun updateUser(userInfo: UserInfo)
    fun getRefreshTokenTime(): Long
}
