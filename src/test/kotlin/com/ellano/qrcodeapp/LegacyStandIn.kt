package com.ellano.qrcodeapp

import com.ellano.qrcodeapp.api.RetrofitServiceManager
import server.StandInServer

/**
 * The stand-in server for the older screens, shared by the tests of one class loader: the legacy
 * Retrofit managers read qrcodeapp.legacy.url once, so the setting points at it before the first request.
 */
object LegacyStandIn {
    val server: StandInServer = StandInServer().start().also {
        System.setProperty(RetrofitServiceManager.BASE_URL_PROPERTY, it.url + "/")
    }
}
