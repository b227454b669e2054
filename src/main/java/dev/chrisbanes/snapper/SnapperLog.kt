package dev.chrisbanes.snapper

/**
 * Being inline, calls allocate no lambda for the unused message.
 */
internal object SnapperLog {
    // Logging is compiled out: the message lambda is never invoked.
    inline fun d(
        tag: String = "SnapperFlingBehavior",
        message: () -> String,
    ) {
    }
}
