package com.ellano.qrcodeapp

import com.ellano.qrcodeapp.api.AdRetrofitServiceManager
import com.ellano.qrcodeapp.api.RetrofitServiceManager
import com.ellano.qrcodeapp.api.UploadFileRetrofitServiceManager
import server.StandInServer

/**
 * The stand-in server for the older screens, shared by the tests of one class loader. The legacy
 * Retrofit managers read qrcodeapp.legacy.url once, and the setting is one for the whole JVM while
 * each Robolectric sandbox has its own managers: they are made right away, so a sandbox started
 * later cannot point this one's managers at its own server.
 */
object LegacyStandIn {
    val server: StandInServer = StandInServer().start().also {
        // Retrofit needs a base URL ending in "/".
        System.setProperty(RetrofitServiceManager.BASE_URL_PROPERTY, it.url + "/")
        // Each manager is created now, while the property points at this server.
        RetrofitServiceManager.getInstance()
        AdRetrofitServiceManager.getInstance()
        UploadFileRetrofitServiceManager.getInstance()
    }
}
