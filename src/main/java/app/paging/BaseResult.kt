/*
 * Response envelope holding a payload, numeric code and message, exposed through the ApiResult
 * interface; only code 200 counts as success.
 */
package app.paging

import network.ApiResult

data class BaseResult<T>(
    val data: T,
    var ret: Int,
    var msg: String
) : ApiResult<T> {
    companion object{
        const val SUCCESS_CODE = 200  // 成功
        const val ERROR_CODE_401  = 401
        const val ERROR_CODE_406  = 406
    }
    override fun code(): Int= ret
    override fun data(): T= data
    override fun isSuccess(): Boolean = ret == SUCCESS_CODE
    override fun msg(): String = msg
}
