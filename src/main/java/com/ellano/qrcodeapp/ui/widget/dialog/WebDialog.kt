/*
 * Shows a full-screen white dialog that loads the given URL in a WebView below a close button.
 * onDismissRequest goes both to the dialog and to that button.
 */
package com.ellano.qrcodeapp.ui.widget.dialog

import android.webkit.WebView
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

@Composable
fun WebDialog(
    url: String,
    onDismissRequest: () -> Unit,
) {
    val context = LocalContext.current
    // remember keeps one WebView across recompositions, so the loaded page survives while the
    // dialog stays shown.
    val view = remember { WebView(context) }

    // Back press dismisses the dialog but outside taps do not. Setting usePlatformDefaultWidth to
    // false lets the Surface span the whole screen width.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false
        )
    ) {
        Surface(
            modifier = Modifier.fillMaxSize(),
            color = Color.White
        ) {
            val content = WebDialogContent(
                onDismissRequest = onDismissRequest,
                view = view,
                url = url
            )
            content.Content()
        }
    }

}
