/*
 * Collects optional resolvers through chained setters and passes them to GlobalConfig.init. Call
 * the with methods before initialize, since it reads the fields at that moment; any resolver left
 * unset becomes the default.
 */
package com.calnevo.lib_repository

import android.app.Application
import app.client.ClientResolver
import app.client.LocaleResolver

class RepositoryBuilder{
    private var localeResolver:LocaleResolver? = null
    private var clientResolver:ClientResolver? = null

    fun withClientResolver(clientResolver: ClientResolver) = this.apply {
        this.clientResolver = clientResolver
    }

    fun initialize(app: Application) {
        GlobalConfig.init(app, localeResolver, clientResolver)
    }

    fun withLocaleResolver(localeResolver: LocaleResolver) = this.apply {
        this.localeResolver = localeResolver
    }
}
