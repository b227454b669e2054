package com.ellano.qrcodeapp

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/**
 * Runs the main looper until [done] holds: the app's requests answer on background threads and
 * post their results back to the main thread.
 */
internal fun waitFor(timeoutMs: Long = 20_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        // Idles first, so results already posted are applied before done is checked.
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        if (System.currentTimeMillis() >= end) throw AssertionError("timed out waiting on the main looper")
        // Gives the request threads time to finish; polls every 10 ms.
        Thread.sleep(10)
    }
}
