/*
 * Removes one picture from the shared snapshot list. When the list is left empty, it adds back an
 * add tile built from an app resource URI.
 */
package com.ellano.qrcodeapp.ui.screens.h5code

import android.content.Context
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.core.net.toUri
import app.model.UploadStatusBean
import com.ellano.qrcodeapp.viewmodel.H5QrCodeViewModel

class RemovePictureAction(
    private val model: H5QrCodeViewModel,
    private val list: SnapshotStateList<UploadStatusBean>,
    private val item: UploadStatusBean,
    private val context: Context,
) : () -> Unit {
    /**
     * Clears the form's image before the picture is removed, whichever picture it is.
     */
    override operator fun invoke() {
        model.updateInput(ClearTextUpdate)
        list.remove(item)
        // The add tile goes back only when the removal leaves the list with no entries.
        if (list.size < 1 && list.none { it.isAdd }) {
            list.add(UploadStatusBean(uri = "android.resource://${context.packageName}/mipmap/ic_h5code_picture_add".toUri(),status = 1,isAdd=true))
        }

    }
}
