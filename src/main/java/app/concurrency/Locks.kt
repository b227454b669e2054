/*
 * Small lock helpers: a ReentrantLock factory, a synchronized wrapper, and a run-under-lock
 * extension.
 */
package app.concurrency

import java.util.concurrent.locks.ReentrantLock

fun createLock(): ReentrantLock = ReentrantLock()

inline fun <T> runSynchronized(lock: Any, crossinline block: () -> T): T = synchronized(lock) { block() }

inline fun <T> ReentrantLock.withLock(crossinline block: () -> T): T {
    // The lock is taken before try, so a failing lock() never reaches unlock().
    lock()
    try {
        return block()
    } finally {
        unlock()
    }
}
