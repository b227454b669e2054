package com.ellano.qrcodeapp

import server.StandInServer

/**
 * The stand-in server with its demo data, shared by the tests of one class loader: RetrofitClient
 * reads qrcodeapp.api.url once, so the setting points at it before the app's first request.
 */
object StandIn {
    val server: StandInServer = StandInServer().seedDemoData().start().also {
        // No trailing slash here, unlike the legacy URL property.
        System.setProperty("qrcodeapp.api.url", it.url)
    }
}
