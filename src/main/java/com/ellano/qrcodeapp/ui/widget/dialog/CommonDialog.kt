package com.ellano.qrcodeapp.ui.widget.dialog

import androidx.compose.runtime.Composable
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

/**
 * 通用确认弹窗
 * 简约白色卡片风格，支持自定义标题、提示内容和渐变确认按钮区域。
 * 使用 CommonDialogBody 渲染弹窗内容。
 * @param title 弹窗标题
 * @param message 提示内容
 * @param reminder 非空时显示“点击查看注销提醒”入口
 * @param onConfirmRequest 确认回调
 * @param onDismissRequest 取消或关闭弹窗回调
 * @param onViewReminder 点击查看注销提醒回调
 */
@Composable
fun CommonDialog(
    title: String = "提示",
    message: String = "",
    reminder: String = "",
    onConfirmRequest: () -> Unit,
    onDismissRequest: () -> Unit,
    onViewReminder: () -> Unit = {}
) {
    // usePlatformDefaultWidth is false so the dialog window can span the screen; the full-screen
    // Box in CommonDialogBody then handles outside taps and centring, and 45dp side padding sets
    // the card width.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = false,
        )
    ) {
        // Both cancel and outside taps route to onDismissRequest, so callers cannot tell them
        // apart; onConfirmRequest does not close the dialog by itself.
        CommonDialogBody(
            title = title,
            message = message,
            reminder = reminder,
            onConfirm = onConfirmRequest,
            onDismiss = onDismissRequest,
            onViewReminder = onViewReminder
        ).RenderDialogContent()
    }
}
