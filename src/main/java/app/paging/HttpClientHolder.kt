/*
 * Builds OkHttp clients whose requests pass through LogInterceptor.
 */
package app.paging

import okhttp3.OkHttpClient

/**
 * 网络请求客户端：每次调用都新建一个带日志拦截器的 OkHttpClient。
 */
object HttpClientHolder {
    /**
     * Timeouts and every other setting keep the OkHttp builder defaults.
     */
    fun createClient(): OkHttpClient =
        OkHttpClient.Builder()
            .addInterceptor(LogInterceptor().createInterceptor())
            .build()
}
