/*
 * Renders a titled image-selection block inside a lazy list: a 12 dp gap, a caption, then a fixed
 * four-column grid whose cells come from the shared image list. The class only keeps the mutable
 * states its caller hands in and passes the same state objects into the grid's item builder. Any
 * change an item makes to the deleting, pending-index or editing state is therefore seen by
 * whoever owns those states. The grid's height is read from two int states during composition, so
 * a change to either one recomposes and resizes the grid.
 */
package com.ellano.qrcodeapp.ui.screens.h5code

import android.content.Context
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.viewmodel.H5QrCodeViewModel
import app.model.UploadStatusBean

/**
 * Every constructor argument is a reference to a state object, so reads and writes through .value
 * or .intValue reach the same instance the caller and each grid cell use.
 */
class ImageSectionItem(
    private val context: Context,
    private val model: H5QrCodeViewModel,
    private val cellWidth: MutableIntState,
    private val selectedIndex: MutableIntState,
    private val imageList: SnapshotStateList<UploadStatusBean>,
    private val isDeleting: MutableState<Boolean>,
    private val pendingIndex: MutableState<Int>,
    private val isEditing: MutableState<Boolean>,
) {

    @Composable
    fun LazyItemScope.selectImageSection() {
        Spacer(Modifier.height(12.dp))
        Text(
            text = "选择图片",
            style = TextStyle(
                color = colorResource(R.color.black_1d1d1f),
                fontSize = 14.sp,
                fontWeight = FontWeight.W500
            )
        )
        // A vertical grid nested in a lazy list item needs a bounded height. For example,
        // cellWidth 80 and selectedIndex 3 give 240 dp, and if either state is 0 the grid has zero
        // height and shows nothing.
        LazyVerticalGrid(
            columns = GridCells.Fixed(4),
            // The grid height is the product of the two tracked int states
            modifier = Modifier
                .height((cellWidth.intValue * selectedIndex.intValue).dp)
                .fillMaxWidth()
        ) {
            populateImageGrid(
                imageList = imageList,
                isDeleting = isDeleting,
                pendingIndex = pendingIndex,
                isEditing = isEditing,
                context = context,
                model = model,
            )
        }
    }

    companion object {
        private fun LazyGridScope.populateImageGrid(
            imageList: SnapshotStateList<UploadStatusBean>,
            isDeleting: MutableState<Boolean>,
            pendingIndex: MutableState<Int>,
            isEditing: MutableState<Boolean>,
            context: Context,
            model: H5QrCodeViewModel,
        ) {
            // The grid gets one cell per entry of imageList. The key takes each bean's id and
            // ignores the index, so ids must be unique within the list, because Compose rejects
            // duplicate keys in one lazy layout.
            items(
                count = imageList.size,
                key = ImageKey({ i, item -> item.id }, imageList),
                contentType = ImageContentType(imageList),
                itemContent = { index ->
                    with(PhotoGridItemContent(
                        items = imageList,
                        isPictureCheckDialogVisible = isDeleting,
                        previewIndex = pendingIndex,
                        pictureReviewDialogVisible = isEditing,
                        context = context,
                        viewModel = model,
                        selectedPhotos = imageList,
                    )) { invoke(index) }
                },
            )
        }
    }
}
