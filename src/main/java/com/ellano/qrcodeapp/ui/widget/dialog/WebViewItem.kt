/*
 * Embeds a WebView supplied by the caller into Compose through AndroidView, and configures it and
 * loads the URL when the factory runs. The factory returns that same WebView rather than building
 * one from the given context, so the caller's remembered instance is the one shown.
 */
package com.ellano.qrcodeapp.ui.widget.dialog

import android.content.Context
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView

class WebViewItem(
    private val view: WebView,
    private val url: String
) {

    @Composable
    fun Content() {
        AndroidView(
            factory = { configureAndLoad(view, url, it) },
            update = { onViewUpdate(it) },
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 40.dp)
        )
    }

    /**
     * 配置并加载内容
     */
    private fun configureAndLoad(view: WebView, url: String, context: Context): WebView {
        view.apply {
            this.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // With a client set, link navigation stays inside this WebView.
            this.webViewClient = PageFinishedClient()

            val settings = this.settings
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            // Together these honour a page's viewport width and zoom the page out to fit the
            // screen width.
            settings.useWideViewPort = true
            settings.loadWithOverviewMode = true
            // Pages may not load HTTP resources from an HTTPS page under this setting.
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW

            loadUrl(url)
        }

        return view
    }

    /**
     * AndroidView calls this on recomposition. It changes nothing, so the URL loads only from the
     * factory.
     */
    private fun onViewUpdate(view: WebView) {

    }
}
