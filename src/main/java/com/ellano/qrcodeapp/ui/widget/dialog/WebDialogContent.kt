/*
 * Lays out the dialog body as a vertical lazy list with two items: the close button first, then
 * the WebView. Each item gets the values this class was built with.
 */
package com.ellano.qrcodeapp.ui.widget.dialog

import android.webkit.WebView
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

class WebDialogContent(
    private val onDismissRequest: () -> Unit,
    private val view: WebView,
    private val url: String
) {

    @Composable
    fun Content() {
        Box(contentAlignment = Alignment.TopStart) {
            LazyColumn(modifier = Modifier.fillMaxWidth()) {
                buildItems(this)
            }
        }
    }

    /**
     * 构造Close按钮与WebView
     */
    private fun buildItems(scope: LazyListScope) {
        // Item order sets what appears on screen, so the close button always sits above the page.
        scope.item {
            CloseButtonItem(onDismiss = onDismissRequest).Content()
        }
        scope.item {
            WebViewItem(view, url).Content()
        }
    }
}
