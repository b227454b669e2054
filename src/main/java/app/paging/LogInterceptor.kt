/*
 * Builds an OkHttp logging interceptor set to full request and response body level.
 */
package app.paging

import okhttp3.logging.HttpLoggingInterceptor

class LogInterceptor {

    fun createInterceptor(): HttpLoggingInterceptor =
        // 日志输出被丢弃
        HttpLoggingInterceptor { message -> }
            .apply { level = HttpLoggingInterceptor.Level.BODY }
}
