package com.ellano.qrcodeapp.ui.widget.dialog

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

/** 保存成功提示：点「确定」或弹窗外关闭 */
@Composable
fun SaveSuccessDialog(onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text("确定") } },
        text = { Text("已保存到相册") }
    )
}
