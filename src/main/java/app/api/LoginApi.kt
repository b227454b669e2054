package app.api

/**
 * Retrofit 接口（由 UserRepository 的 NetworkProvider 创建）。
 */
interface LoginApi
