/*
 * Holds the Application and the locale and client resolvers for the library. init must run before
 * any of them is read, because lateinit properties throw until they are set. A null resolver falls
 * back to the default classes below.
 */
package com.calnevo.lib_repository

import android.app.Application
import app.client.ClientInfo
import app.client.ClientResolver
import app.client.LocaleResolver
import java.util.Locale

object GlobalConfig {
    lateinit var app: Application
    lateinit var localeResolver: LocaleResolver
    lateinit var clientResolver: ClientResolver

    fun init(app: Application, localeResolver: LocaleResolver? = null, clientResolver: ClientResolver? = null) {
        this.app = app
        this.localeResolver = localeResolver ?: DefaultLocaleResolver()
        this.clientResolver = clientResolver ?: DefaultClientResolver()
    }

    class DefaultLocaleResolver : LocaleResolver {
        /**
         * This is a getter, so each read returns the current default locale, not the one in force
         * at init time.
         */
        override val locale: Locale
            get() = Locale.getDefault()
    }

    class DefaultClientResolver : ClientResolver {
        override val clientInfo: ClientInfo
            get() = ClientInfo("QRCode-Generator-Repository", "kotlin", "1.0", "unknown")
    }
}
