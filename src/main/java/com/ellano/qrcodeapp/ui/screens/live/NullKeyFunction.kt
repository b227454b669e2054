package com.ellano.qrcodeapp.ui.screens.live

// Yields null for every item
object NullKeyFunction : (Any?) -> Nothing? {
    /**
     * Suits list APIs that accept a nullable key, where null means no key is given.
     */
    override fun invoke(
        p1: Any?,
    ): Nothing? {
        return null
    }
}
