/*
 * Wraps WebView so that each constructor first passes its context through getFixedContext before
 * handing it to the matching WebView constructor. On API levels 21 and 22, a new context built
 * from an empty Configuration replaces the caller's context; on every other level the caller's
 * context is used unchanged.
 */
package com.ellano.qrcodeapp.activity.view

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.util.AttributeSet
import android.webkit.WebView

class LollipopFixedWebView : WebView {
    companion object {
        private fun getFixedContext(context: Context): Context {
            // The range is 21 inclusive and 23 exclusive, so only levels 21 and 22 match; level 23
            // and above fall through to the else branch.
            return if (Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT < 23) {
                context.createConfigurationContext(Configuration())
            } else context
        }
    }

    constructor(context: Context) : super(LollipopFixedWebView.Companion.getFixedContext(context)) {}
    constructor(context: Context, attrs: AttributeSet?) : super(LollipopFixedWebView.Companion.getFixedContext(context), attrs) {}
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(LollipopFixedWebView.Companion.getFixedContext(context), attrs, defStyleAttr) {}
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(LollipopFixedWebView.Companion.getFixedContext(context), attrs, defStyleAttr, defStyleRes) {}
}
