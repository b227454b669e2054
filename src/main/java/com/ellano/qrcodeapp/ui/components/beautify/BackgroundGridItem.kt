/*
 * Renders one cell of a lazy grid of backgrounds, as an object that can be called like a
 * composable function taking the item scope and index. The grid index is mapped first onto two
 * fixed action cells and then onto the view model's background list, offset by two, so the grid's
 * item count must be the list size plus two. A tap calls the delete callback, starts the system
 * photo picker through the launcher passed in, or reports the tapped list position and its
 * BackgroundBean to onSelect. Each bean's isSelected flag is drawn as a coloured ring.
 */
package com.ellano.qrcodeapp.ui.components.beautify

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.model.BackgroundBean
import coil.compose.AsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.viewmodel.BeautifyViewModel

/**
 * Implementing the composable function type lets an instance be passed wherever a lambda taking
 * the item scope and index is expected; invoke just forwards to renderItem.
 */
class BackgroundGridItem(
    private val onDelete: () -> Unit,
    private val launcher: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
    private val model: BeautifyViewModel,
    private val onSelect: (Int, BackgroundBean) -> Unit
) : @Composable (LazyGridItemScope, Int) -> Unit {

    // Cell 0 is the delete button, cell 1 opens the image picker; the remaining cells show the background items.
    @Composable
    fun renderItem(
        scope: LazyGridItemScope,
        index: Int
    ) {
        // Only index decides what is drawn; the scope argument is never used.
        when (index) {
            // The 2dp grey frame comes from painting grey, padding 2dp, then painting white,
            // because background modifiers apply in chain order. The clickable sits after the
            // padding, so only the inner white square takes taps, and indication = null shows no
            // ripple.
            0 -> Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(1f)
                    .background(
                        colorResource(R.color.gray_f1f1f1),
                        RoundedCornerShape(4.dp)
                    )
                    .padding(2.dp)
                    .background(
                        colorResource(R.color.white),
                        RoundedCornerShape(4.dp)
                    )
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = { onDelete.invoke() }
                    ),
                contentAlignment = Alignment.Center
            ) {
                Image(
                    painter = painterResource(R.mipmap.ic_beautify_icon_delete),
                    contentDescription = null
                )
            }
            // Same framed square as cell 0. The picked Uri is not handled here; it goes to the
            // result callback registered with the launcher wherever that launcher was created.
            1 -> Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(1f)
                    .background(
                        colorResource(R.color.gray_f1f1f1),
                        RoundedCornerShape(4.dp)
                    )
                    .padding(2.dp)
                    .background(
                        colorResource(R.color.white),
                        RoundedCornerShape(4.dp)
                    )
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = { launchImagePicker(launcher) }
                    ),
                contentAlignment = Alignment.Center
            ) {
                Image(
                    painter = painterResource(R.mipmap.ic_beautify_icon_add),
                    contentDescription = null
                )
            }
            else -> {
                // Grid index 2 maps to item 0 and index 5 to item 3; any index above items.size +
                // 1 throws IndexOutOfBoundsException.
                val backgroundBean = model.beautifyState.beautifyBackground.items[index - 2]
                // A selected bean gets a pink 2dp ring and any other a grey one. The inner white
                // radius is 3dp so it fits inside the 4dp outer curve, and the second 2dp padding
                // leaves a white gap around the image.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(1f)
                        .background(
                            colorResource(
                                if (backgroundBean.isSelected) R.color.pink_FF2E97 else R.color.gray_f1f1f1
                            ),
                            RoundedCornerShape(4.dp)
                        )
                        .padding(2.dp)
                        .background(
                            colorResource(R.color.white),
                            RoundedCornerShape(3.dp)
                        )
                        .padding(2.dp)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            onClick = { selectItem(onSelect, index - 2, model) }
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    // Coil loads bg_url with the GIF decoder so animated images play, keeps
                    // results in the memory cache, fades them in and crops them to fill the
                    // square. The placeholder shows while loading and the error image if loading
                    // fails.
                    AsyncImage(
                        model = ImageRequest.Builder(LocalContext.current)
                            .data(backgroundBean.bg_url)
                            .crossfade(true)
                            .memoryCachePolicy(CachePolicy.ENABLED)
                            .decoderFactory(coil.decode.GifDecoder.Factory())
                            .build(),
                        contentScale = ContentScale.Crop,
                        placeholder = painterResource(R.mipmap.ic_image_loading),
                        error = painterResource(R.mipmap.ic_image_failed),
                        contentDescription = null,
                        modifier = Modifier.fillMaxWidth()
                    )
                }
            }
        }

    }

    @Composable
    override fun invoke(
        p1: LazyGridItemScope,
        p2: Int
    ) {
        // p1 is the grid item scope and p2 the item index.
        renderItem(
            p1,
            p2
        )
    }

    /**
     * Stateless helpers that take everything they need as parameters.
     */
    companion object {
        private fun selectItem(
            onSelect: (Int, BackgroundBean) -> Unit,
            index: Int,
            model: BeautifyViewModel
        ) {
            // The bean is read again from the view model at tap time, not taken from the one
            // captured during composition, so onSelect gets whatever entry the list holds at that
            // position when tapped.
            onSelect(index, model.beautifyState.beautifyBackground.items[index])
        }

        fun launchImagePicker(launcher: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>) {
            // ImageOnly limits the system picker to images; the launcher delivers null if the user
            // backs out.
            launcher.launch(
                PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
            )
        }
    }
}
