/*
 * Turns any throwable caught around a request into an ApiError, so callers deal with one error
 * type; fromException only narrows the parameter type and delegates to fromThrowable.
 */
package network

import java.io.IOException
import retrofit2.HttpException

/**
 * 把请求中抛出的异常统一转成 [ApiError]：ApiError 原样返回，HTTP 错误带状态码，
 * 网络异常与其它异常的 errCode 为 [UNKNOWN]。
 */
object ApiErrorFactory {
    const val UNKNOWN = -1

    fun fromException(e: Exception): ApiError = fromThrowable(e)

    fun fromThrowable(e: Throwable): ApiError = when (e) {
        is ApiError -> e
        is HttpException -> ApiError(e.code(), e.message())
        is IOException -> ApiError(UNKNOWN, "网络连接失败，请检查网络")
        else -> ApiError(UNKNOWN, e.message ?: e.toString())
    }
}
