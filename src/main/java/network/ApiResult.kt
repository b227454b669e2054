package network

/**
 * A server answer: its status code, payload and message; isSuccess tells whether data can be used.
 */
interface ApiResult<T> {
    fun code(): Int
    fun data(): T
    /**
     * The type's own doc makes this the check that decides whether data() can be used.
     */
    fun isSuccess(): Boolean
    fun msg(): String
}
