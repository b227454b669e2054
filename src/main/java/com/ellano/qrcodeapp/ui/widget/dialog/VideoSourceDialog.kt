/*
 * Shows a sheet asking for the video source and reports the choice and the row number through
 * onChecked.
 */
package com.ellano.qrcodeapp.ui.widget.dialog

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** 视频来源：录制（true）或从相册选择（false）；第二个参数为所选行的序号。 */
@Composable
fun VideoSourceDialog(visible: Boolean, onDismiss: () -> Unit, onChecked: (Boolean, Int) -> Unit, modifier: Modifier = Modifier) {
    LiveCodeSheet(visible, onDismiss, modifier) {
        // The flag and the number always agree: recording gives (true, 0), the album gives (false,
        // 1).
        SheetOption("录制视频") { onChecked(true, 0) }
        SheetOption("从相册选择") { onChecked(false, 1) }
        SheetOption("取消", onDismiss)
    }
}
