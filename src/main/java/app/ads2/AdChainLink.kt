/*
 * Holds the next link of a chain; subclasses decide when to pass a request on.
 */
package app.ads2

/**
 * 广告责任链中的一环：当前平台加载失败时交给 nextNode。
 */
abstract class AdChainLink<T> {
    protected var nextNode: T? = null

    fun setNext(next: T?) {
        nextNode = next
    }
}
