package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.resumeCancellableWith

/**
 * Resumes this continuation with [exception] and then rethrows it.
 */
public fun Continuation<*>.resumeWithException(exception: Throwable) {
    // The completion is resumed before the throw, so it sees the failure even though the caller
    // also gets the exception.
    resumeWith(Result.failure(exception))
    throw exception
}

/**
 * Any throwable from block is passed to continuation and then rethrown, so it still reaches the
 * caller.
 */
public inline fun runOrResumeWithException(continuation: Continuation<*>, block: () -> Unit) {
    try {
        block()
    } catch (e: Throwable) {
        continuation.resumeWithException(e)
    }
}


/**
 * Creates this coroutine and starts it in a cancellable way through its dispatcher.
 * A failure while starting is passed on to [completion].
 */
@InternalCoroutinesApi
public fun <T> (suspend () -> T).startCoroutineCancellable(
    completion: Continuation<T>
) {
    // A failure while creating, intercepting or first resuming goes to completion and is then
    // rethrown.
    try {
        // The coroutine is intercepted so that its first step runs through its dispatcher, not
        // directly on the calling thread.
        createCoroutineUnintercepted(completion).intercepted().resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        completion.resumeWithException(e)
    }
}




/**
 * Creates this coroutine with [receiver] and starts it in a cancellable way through its dispatcher.
 * A failure while starting is passed on to [completion].
 */
public fun <R, T> (suspend R.() -> T).startCoroutineCancellableWithReceiver(
    receiver: R,
    completion: Continuation<T>,
    onCancellation: ((cause: Throwable) -> Unit)? = null
) {
    try {
        // onCancellation is forwarded as given; when null, no cancellation handler is installed.
        createCoroutineUnintercepted(receiver, completion).intercepted().resumeCancellableWith(Result.success(Unit), onCancellation)
    } catch (e: Throwable) {
        completion.resumeWithException(e)
    }
}

/**
 * This continuation is resumed with Unit, but a failure goes to completion, not to this
 * continuation.
 */
public inline fun Continuation<Unit>.resumeCancellableUnit(completion: Continuation<*>) {
    try {
        intercepted().resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        completion.resumeWithException(e)
    }
}
