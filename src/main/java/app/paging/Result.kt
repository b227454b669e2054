/*
 * Generic response wrapper with a nullable payload, a numeric code and a message. toString shows
 * all three.
 */
package app.paging

/**
 * 基础返回
 */
class Result<T>(
    var data: T?,
    var ret: Int,
    var msg: String) {
    // 响应code
    companion object{
        const val SUCCESS_CODE = 200  // 成功
        const val ERROR_CODE_401  = 401
        const val ERROR_CODE_406  = 406
    }

    override fun toString(): String {
        return "Result(ret=$ret, msg=$msg, data=$data)"
    }

}
