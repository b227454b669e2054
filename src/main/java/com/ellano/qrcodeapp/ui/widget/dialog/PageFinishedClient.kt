/*
 * A WebViewClient whose page-finished hook only defers to the base behaviour.
 */
package com.ellano.qrcodeapp.ui.widget.dialog

import android.webkit.WebView
import android.webkit.WebViewClient

class PageFinishedClient : WebViewClient() {

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
    }
}
