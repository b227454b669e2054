/*
 * Draws one square tile of a photo grid from a list of upload-status items. The image loads
 * through Coil, and an overlay picked by the item's status code adds a retry layer, a spinner or a
 * remove button on top of it. The grid builds the class once with the list, the dialog and preview
 * states, the view model and the shared selection list, then calls invoke for each index inside
 * its item scope. Each tap handler is an action object built from these shared values and cached
 * with remember, so clickable gets the same handler on every recomposition until the remember keys
 * change.
 */
package com.ellano.qrcodeapp.ui.screens.h5code

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.decode.GifDecoder
import coil.request.CachePolicy
import coil.request.ImageRequest
import app.model.UploadStatusBean
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.viewmodel.H5QrCodeViewModel

/**
 * The three MutableState holders and selectedPhotos are handed by reference to the action objects,
 * so those actions work on the caller's own state objects and not on copies.
 */
class PhotoGridItemContent(
    private val items: List<UploadStatusBean>,
    private val isPictureCheckDialogVisible: MutableState<Boolean>,
    private val previewIndex: MutableState<Int>,
    private val pictureReviewDialogVisible: MutableState<Boolean>,
    private val context: Context,
    private val viewModel: H5QrCodeViewModel,
    private val selectedPhotos: SnapshotStateList<UploadStatusBean>
) {
    @Composable
    fun LazyGridItemScope.invoke(index: Int) {
        val item = items[index]

        val shape = RoundedCornerShape(12.dp)

        val isTranslucent = remember { MutableInteractionSource() }
        // The cache is keyed on item and index. When a tile is reused for another item or
        // position, a new PictureClickAction with the new values is built. Otherwise the old
        // instance is kept.
        val onPictureClick = remember(item, index) {
            PictureClickAction(
                item = item,
                index = index,
                pickerVisible = isPictureCheckDialogVisible,
                countValue = previewIndex,
                confirmVisible = pictureReviewDialogVisible
            )
        }
        // aspectRatio(1f) makes every tile square, for example 120dp wide and 120dp tall. Passing
        // indication = null turns off the ripple effect on a tap.
        Box(
            modifier = Modifier
                .padding(4.dp)
                .aspectRatio(1f)
                .clickable(
                    interactionSource = isTranslucent,
                    indication = null,
                    onClick = onPictureClick,
                ),
            contentAlignment = Alignment.Center
        ) {
            AsyncImage(
                model = ImageRequest.Builder(context)
                    .data(item.uri ?: item.url)
                    .crossfade(true)
                    .memoryCachePolicy(CachePolicy.ENABLED)
                    .decoderFactory(GifDecoder.Factory())
                    .build(),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(4.dp)
                    .clip(shape),
                placeholder = painterResource(R.mipmap.ic_image_loading),
                error = painterResource(R.mipmap.ic_image_failed),
                contentScale = ContentScale.Crop
            )
            // Only the codes -1, 0 and 1 get an overlay. Any other status value shows the image
            // alone.
            when (item.status) {
                -1 -> {
                    // FAILED
                    val interactionSource = remember { MutableInteractionSource() }
                    // The bound reference ::onRetryClick points at the RetryUploadAction built
                    // inside this block, so that instance lives only as long as this cached value.
                    // selectedPhotos is not one of the keys because it is a fixed constructor
                    // property.
                    val onRetryClick = remember(
                        index,
                        item,
                        viewModel,
                        context
                    ) {
                        RetryUploadAction(
                            selectedPhotos = selectedPhotos,
                            index = index,
                            item = item,
                            viewModel = viewModel,
                            context = context
                        )::onRetryClick
                    }
                    // This overlay fills the tile and has its own clickable. A tap anywhere on a
                    // failed tile therefore goes to the retry handler instead of the outer picture
                    // click.
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(
                                colorResource(R.color.white).copy(alpha = 0.8f)
                            )
                            .clickable(
                                interactionSource = interactionSource,
                                indication = null,
                                onClick = onRetryClick,
                            ),
                        contentAlignment = Alignment.TopStart
                    ) {
                        Text(
                            "上传失败\n点击重试",
                            modifier = Modifier.align(Alignment.Center),
                            style = TextStyle(
                                color = colorResource(R.color.black_1d1d1f),
                                fontSize = 12.sp
                            )
                        )
                        // The remove icon has no click handler of its own. A tap on it reaches the
                        // overlay's retry handler.
                        Image(
                            painterResource(R.mipmap.ic_picture_remove),
                            modifier = Modifier.align(Alignment.TopEnd),
                            contentDescription = null
                        )
                    }
                }

                // This overlay has no clickable modifier. A tap on a tile that is still uploading
                // can still reach the outer Box's picture click.
                0 -> {
                    // UPLOADING
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(
                                colorResource(R.color.white).copy(alpha = 0.8f)
                            ),
                        contentAlignment = Alignment.TopStart
                    ) {
                        CircularProgressIndicator(
                            modifier = Modifier
                                .align(Alignment.Center)
                                .size(24.dp),
                            color = colorResource(R.color.pink_FF6663)
                        )
                    }
                }

                1 -> {
                    // SUCCESS
                    if (!item.isAdd) {
                        val interactionSource = remember { MutableInteractionSource() }
                        val onRemoveClick = remember(viewModel, item, context) {
                            RemovePictureAction(
                                model = viewModel,
                                list = selectedPhotos,
                                item = item,
                                context = context
                            )
                        }
                        // align(Alignment.TopEnd) works here because this Box sits directly in the
                        // outer Box's content scope. Only the icon's area is clickable, so a tap
                        // elsewhere on the tile still goes to the picture click.
                        Box(
                            modifier = Modifier
                                .align(Alignment.TopEnd)
                                .clickable(
                                    interactionSource = interactionSource,
                                    indication = null,
                                    onClick = onRemoveClick,
                                ),
                            contentAlignment = Alignment.TopStart
                        ) {
                            Image(
                                painterResource(R.mipmap.ic_picture_remove),
                                contentDescription = null
                            )
                        }
                    }
                }
            }
        }
    }
}
