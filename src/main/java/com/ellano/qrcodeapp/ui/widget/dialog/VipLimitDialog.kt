/*
 * Shows a titled alert explaining an upload limit, with a confirm button whose text comes from the
 * caller and a cancel button.
 */
package com.ellano.qrcodeapp.ui.widget.dialog

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

/** 上传超出会员等级的上限：title + subTitle + fileTypeTip 为提示，confirmText 为确认按钮的字。 */
@Composable
fun VipLimitDialog(
    visible: Boolean,
    title: String,
    fileTypeTip: String,
    subTitle: String,
    confirmText: String,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
) {
    // When hidden, nothing is composed, so no dialog state is left over between showings.
    if (!visible) return
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("温馨提示") },
        text = { Text(title + subTitle + fileTypeTip) },
        confirmButton = { TextButton(onClick = onConfirm) { Text(confirmText) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("取消") } },
    )
}
