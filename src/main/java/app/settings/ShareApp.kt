/*
 * Exposes one lazily created ShareApp instance through getInstance, typed as ShareAppApi.
 */
package app.settings

import app.share.ShareAppApi

class ShareApp : ShareAppApi {

    val appKey: String = "share_app"

    companion object {
        private val instance by lazy { ShareApp() }

        fun getInstance(): ShareAppApi {
            return instance
        }
    }

}
