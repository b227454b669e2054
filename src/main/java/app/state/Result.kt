/*
 * Sealed outcomes allow an exhaustive when; Loading and Empty are singletons that carry no data.
 */
package app.state

sealed class Result {
    data class Success(val url:String,val lid:String) : Result()
    data class Error(val message:String) : Result()
    object Loading : Result()
    object Empty: Result()
}
