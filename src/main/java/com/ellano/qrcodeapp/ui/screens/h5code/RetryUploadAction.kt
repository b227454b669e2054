/*
 * Retries one failed upload by putting a copy with status 0 at index in the shared snapshot list.
 * It then asks the view model to upload the same uri for that index.
 */
package com.ellano.qrcodeapp.ui.screens.h5code

import android.content.Context
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.action.H5QrcodeAction
import app.model.UploadStatusBean
import com.ellano.qrcodeapp.viewmodel.H5QrCodeViewModel

/** 上传失败的图片：点击后重新上传，上传中显示进度 */
class RetryUploadAction(
    private val selectedPhotos: SnapshotStateList<UploadStatusBean>,
    private val index: Int,
    private val item: UploadStatusBean,
    private val viewModel: H5QrCodeViewModel,
    private val context: Context,
) {
    fun onRetryClick() {
        val uri = item.uri ?: return
        // Assigning a new element, rather than changing the old one, is the change
        // SnapshotStateList observes, so the tile recomposes into its uploading look.
        selectedPhotos[index] = item.copy(status = 0)
        viewModel.handleAction(H5QrcodeAction.Upload(context, uri, index))
    }
}
