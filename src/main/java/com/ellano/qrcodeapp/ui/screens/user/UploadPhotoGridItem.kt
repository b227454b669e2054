/*
 * Renders one UploadStatusBean of the feedback grid and changes state only through the shared
 * SnapshotStateList and flags, so FeedbackPage recomposes the grid and dialogs from them. A cell
 * finds its place with indexOf, which compares data-class values, so it gets the first entry equal
 * to the item it was drawn from. A retry sends UploadImage without adding a pendingUploads entry,
 * so FeedbackPage applies that result at the index given here.
 */
package com.ellano.qrcodeapp.ui.screens.user

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.action.MainAction
import app.model.UploadStatusBean
import coil.compose.AsyncImage
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.viewmodel.MineViewModel

/**
 * One cell of the feedback image grid. The add cell hides the keyboard and sets photoState, which
 * opens the album; a picture opens the preview (indexState, flagState). Status 0 shows a spinner,
 * -1 a retry that uploads the picture again at the same index, and 1 a remove button.
 */
@Composable
internal fun UploadPhotoGridItem(
    item: UploadStatusBean,
    controller: SoftwareKeyboardController?,
    photoState: MutableState<Boolean>,
    indexState: MutableIntState,
    flagState: MutableState<Boolean>,
    context: Context,
    model: MineViewModel,
    imageList: SnapshotStateList<UploadStatusBean>
) {
    // One shape clips both the add image and the picture box.
    val shape = RoundedCornerShape(12.dp)
    if (item.isAdd) {
        Image(
            painter = painterResource(R.mipmap.ic_picture_add),
            contentDescription = "添加图片",
            modifier = Modifier
                .aspectRatio(1f)
                .clip(shape)
                .clickable {
                    controller?.hide()
                    photoState.value = true
                },
            contentScale = ContentScale.Crop
        )
        // The add cell has no status overlay, so drawing stops here.
        return
    }
    Box(
        modifier = Modifier
            .aspectRatio(1f)
            .clip(shape)
            .clickable {
                // The add cell is last, so a picture's place in the list is its place in the preview.
                indexState.intValue = imageList.indexOf(item)
                // Opens the preview at the index just stored.
                flagState.value = true
            }
    ) {
        // Crops the picture's URI to the square cell, with a placeholder image while loading and a
        // failure image on error.
        AsyncImage(
            model = item.uri,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            placeholder = painterResource(R.mipmap.ic_image_loading),
            error = painterResource(R.mipmap.ic_image_failed),
            contentScale = ContentScale.Crop
        )
        // 0 means uploading and -1 failed; any other value, such as the 1 set on success, shows
        // the remove button.
        when (item.status) {
            0 -> Box(
                modifier = Modifier.fillMaxSize().background(colorResource(R.color.white).copy(alpha = 0.8f))
            ) {
                CircularProgressIndicator(
                    modifier = Modifier.align(Alignment.Center).size(24.dp),
                    color = colorResource(R.color.pink_FF6663)
                )
            }

            -1 -> Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(colorResource(R.color.white).copy(alpha = 0.8f))
                    .clickable {
                        // The index is taken at tap time, since earlier removals may have shifted
                        // it.
                        val index = imageList.indexOf(item)
                        // Status 0 is set before the request so the spinner replaces the retry
                        // overlay at once.
                        imageList[index] = item.copy(status = 0)
                        // Pictures come from the picker with a URI; only the add cell has none,
                        // and it returned above.
                        model.onAction(MainAction.UploadImage(context, item.uri!!, index))
                    }
            ) {
                Text(
                    "上传失败\n点击重试",
                    modifier = Modifier.align(Alignment.Center),
                    style = TextStyle(color = colorResource(R.color.black_1d1d1f), fontSize = 12.sp)
                )
            }

            else -> Image(
                painter = painterResource(R.mipmap.ic_picture_remove),
                contentDescription = "删除图片",
                modifier = Modifier.align(Alignment.TopEnd).clickable { imageList.remove(item) }
            )
        }
    }
}
