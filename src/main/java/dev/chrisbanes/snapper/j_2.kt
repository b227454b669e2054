package dev.chrisbanes.snapper

/**
 * Being inline, calls allocate no lambda for the unused message.
 */
internal object j_2 {
    // Logging is compiled out: the message lambda is never invoked.
    inline fun a(
        tag: String = "SnapperFlingBehavior",
        message: () -> String,
    ) {
    }
}
