/*
 * Rebuilds each outgoing request with client and locale headers read from GlobalConfig at call
 * time, then sends it on.
 */
package app.http

import com.calnevo.lib_repository.GlobalConfig
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 给每个请求加上 GlobalConfig 中的客户端信息和语言。
 */
class HeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val client = GlobalConfig.clientResolver.clientInfo
        // header() replaces any existing value of the same name, so these values override headers
        // set earlier on the request.
        val request = chain.request().newBuilder()
            .header("User-Agent", client.ua)
            .header("platform", client.platform)
            .header("version", client.version)
            .header("device-token", client.deviceToken)
            .header("Accept-Language", GlobalConfig.localeResolver.locale.toLanguageTag())
            .build()
        return chain.proceed(request)
    }
}
