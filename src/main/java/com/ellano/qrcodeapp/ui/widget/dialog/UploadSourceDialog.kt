/*
 * Shows a sheet asking for the image source and reports the choice through onChecked.
 */
package com.ellano.qrcodeapp.ui.widget.dialog

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** 图片来源：拍照（true）或从相册选择（false）。 */
@Composable
fun UploadSourceDialog(visible: Boolean, onDismiss: () -> Unit, onChecked: (Boolean) -> Unit, modifier: Modifier = Modifier) {
    LiveCodeSheet(visible, onDismiss, modifier) {
        // Picking an option does not dismiss the sheet; the caller hides it in its onChecked
        // handler.
        SheetOption("拍照") { onChecked(true) }
        SheetOption("从相册选择") { onChecked(false) }
        SheetOption("取消", onDismiss)
    }
}
