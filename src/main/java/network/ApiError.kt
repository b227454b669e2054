package network

/**
 * 接口错误：errCode 为服务端 ret 或 HTTP 状态码，errMsg 为给用户看的提示。
 */
class ApiError(val errCode: Int, val errMsg: String?) : Exception(errMsg)
