/*
 * Shows a modal progress dialog for compression while show is true, rebuilding its text from
 * progress on each recomposition; the caller owns both values and decides through onDismissRequest
 * whether the dialog closes.
 */
package com.ellano.qrcodeapp.ui.widget.dialog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun CompressProgressDialog(
    show: Boolean,
    progress: Int,
    onDismissRequest: () -> Unit,
) {
    // When show is false nothing is composed, so hiding the dialog only needs the caller to flip
    // the flag.
    if (show) {
        AlertDialog(
            onDismissRequest = onDismissRequest,
            confirmButton = CompressDialogDefaults.confirmButton(),
            title = CompressDialogDefaults.title(),
            text = {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // Progress is shown as given with no clamping, e.g. 42 gives the fixed prompt
                    // followed by 42%.
                    Text(text = "请稍等，压缩进度：" + progress + "%")
                    Spacer(modifier = Modifier.height(8.dp))
                }
            }
        )
    }
}
