/*
 * Lays out the dialog window as a full-screen backdrop that dismisses on tap, and centers an
 * inset, transparent Surface that holds CommonDialogContent. The same onDismiss callback serves
 * both the backdrop tap and the card's cancel button, while the confirm and reminder callbacks
 * pass straight through.
 */
package com.ellano.qrcodeapp.ui.widget.dialog

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * CommonDialogBody
 * 封装通用弹窗的基本布局与交互结构，统一填充区域与点击事件
 */
class CommonDialogBody(
    private val title: String,
    private val message: String,
    private val reminder: String,
    private val onConfirm: () -> Unit,
    private val onDismiss: () -> Unit,
    private val onViewReminder: () -> Unit,
) {

    /**
     * Taps anywhere in the backdrop outside the card call onDismiss with no ripple, since
     * indication is null. Taps on the card itself are swallowed by the card's own empty clickable,
     * so they never reach this handler.
     */
    @Composable
    fun RenderDialogContent() {
        // 全屏背景，点击外部关闭弹窗
        Box(
            modifier = Modifier
                .fillMaxSize()
                .clickable(
                    indication = null,
                    interactionSource = remember { MutableInteractionSource() }
                ) { onDismiss.invoke() },
            contentAlignment = Alignment.Center
        ) {
            // The Surface spans the width less 45dp on each side. With 40dp bottom padding and
            // none on top inside a centered Box, the card sits 20dp above the vertical center. The
            // transparent color lets only the card's white rounded background show.
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(start = 45.dp, top = 0.dp, end = 45.dp, bottom = 40.dp),
                color = Color.Transparent
            ) {
                CommonDialogContent(
                    title = title,
                    message = message,
                    reminder = reminder,
                    onViewReminder = onViewReminder,
                    onCancel = onDismiss,
                    onConfirm = onConfirm
                ).RenderContent()
            }
        }
    }
}
