package com.ellano.qrcodeapp

import com.ellano.qrcodeapp.api.RetrofitServiceManager
import server.StandInServer

/**
 * One stand-in server for the tests of the older screens: RetrofitServiceManager reads its address
 * (qrcodeapp.legacy.url) once per process, so every such test shares it.
 */
object LegacyStandInServer {
    val server: StandInServer = StandInServer().start().also {
        System.setProperty(RetrofitServiceManager.BASE_URL_PROPERTY, it.url + "/")
    }
}
