/*
 * Shows an alert with an upload percentage and a matching linear bar while visible is true.
 */
package com.ellano.qrcodeapp.ui.widget.dialog

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** 上传进度：current/total 字节；total 为 0 时按 0% 显示。 */
@Composable
fun UploadProgressDialog(visible: Boolean, current: Long, total: Long, onDismiss: () -> Unit) {
    if (!visible) return
    // For example, current 512 and total 2048 give 0.25, shown as "25%"; the percentage is
    // truncated, so 0.999 shows as 99%.
    val progress = if (total > 0) current.toFloat() / total else 0f
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {},
        title = { Text("正在上传：" + (progress * 100).toInt() + "%") },
        text = { LinearProgressIndicator(progress = { progress }) },
    )
}
