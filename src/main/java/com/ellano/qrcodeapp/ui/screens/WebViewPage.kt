/*
 * Shows an in-app web page whose title and url were stored in the previous back stack entry's
 * savedStateHandle before navigating here. A header calls popBackStack on back, and WebViewItem
 * loads the url into one remembered WebView.
 */
package com.ellano.qrcodeapp.ui.screens

import android.webkit.WebView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.navigation.NavController
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.ui.components.BaseTransparentHeader
import com.ellano.qrcodeapp.ui.widget.dialog.WebViewItem

/**
 * 应用内网页：标题与地址由打开它的页面放在自己返回栈条目的 savedStateHandle（"title"、"url"）中。
 */
@Composable
fun WebViewPage(navController: NavController) {
    val context = LocalContext.current
    // previousBackStackEntry is the page that opened this one. If there is none, saved is null and
    // both title and url become empty strings.
    val saved = navController.previousBackStackEntry?.savedStateHandle
    val title = saved?.get<String>("title") ?: ""
    val url = saved?.get<String>("url") ?: ""
    // remember keeps the same WebView instance across recompositions, so a recomposition does not
    // build a new view and lose the loaded page.
    val view = remember { WebView(context) }
    Column(modifier = Modifier.fillMaxSize().background(colorResource(R.color.white))) {
        BaseTransparentHeader(title = title) { navController.popBackStack() }
        WebViewItem(view, url).Content()
    }
}
