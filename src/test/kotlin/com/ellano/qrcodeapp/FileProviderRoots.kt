package com.ellano.qrcodeapp

import androidx.core.content.FileProvider

/**
 * FileProvider keeps each authority's roots in a static map for the process; a Robolectric sandbox
 * keeps an earlier test's files folder there, so a test that hands out content uris starts afresh.
 */
internal fun forgetFileProviderRoots() =
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
