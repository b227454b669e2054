/*
 * Draws one square cell of a lazy grid of barcode backgrounds, choosing its content by the cell's
 * grid position. The class holds the callbacks and the picker launcher given by its caller, plus
 * the shared BarCodeState that Item reads on each composition, so a change to a background's
 * isSelected recolours that cell's border. Positions 0 and 1 are fixed action tiles, and every
 * later position n shows entry n - 2 of barCodeBackground, so the grid's item count must be the
 * list size plus two or the lookup goes out of bounds. Clicks only call back out; this class never
 * changes the state itself.
 */
package com.ellano.qrcodeapp.ui.screens.barcode.view

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.decode.SvgDecoder
import coil.request.CachePolicy
import coil.request.ImageRequest
import com.ellano.qrcodeapp.R
import app.model.BackgroundBean
import app.state.BarCodeState

/**
 * onItemClick receives the position in barCodeBackground, not the grid index; launcher delivers
 * the chosen image Uri, or null if none is picked, to whatever callback the caller registered.
 */
class BarCodeItemContent(
    val onDelete: () -> Unit,
    val launcher: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
    val onItemClick: (index: Int, bean: BackgroundBean) -> Unit,
    val state: State<BarCodeState>
) {

    // Grid cell: index 0 is the delete button, index 1 opens the image picker, the rest are backgrounds
    @Composable
    fun Item(scope: LazyGridItemScope, index: Int) {

        // Every branch builds the same square box: a 2dp outer ring in the border colour, then a
        // white fill on top, both with rounded corners; each clickable gets its own remembered
        // interaction source and a null indication, so taps show no ripple.
        when (index) {
            0 -> {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(1f) // 关键步骤：强制高度等于宽度
                        .background(
                            colorResource(id = R.color.gray_f1f1f1),
                            shape = RoundedCornerShape(4.dp)
                        )
                        .padding(2.dp)
                        .background(
                            colorResource(id = R.color.white),
                            shape = RoundedCornerShape(4.dp)
                        )
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) { onDelete() },
                    contentAlignment = androidx.compose.ui.Alignment.Center
                ) {
                    Image(
                        painter = painterResource(id = R.mipmap.ic_beautify_icon_delete),
                        contentDescription = null
                    )
                }
            }

            1 -> {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(1f)
                        .background(
                            colorResource(id = R.color.gray_f1f1f1),
                            shape = RoundedCornerShape(4.dp)
                        )
                        .padding(2.dp)
                        .background(
                            colorResource(id = R.color.white),
                            shape = RoundedCornerShape(4.dp)
                        )
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) {
                            // Opens the system photo picker limited to images; the result comes
                            // back through the launcher, not through this method.
                            launcher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
                        },
                    contentAlignment = androidx.compose.ui.Alignment.Center
                ) {
                    Image(
                        painter = painterResource(id = R.mipmap.ic_beautify_icon_add),
                        contentDescription = null
                    )
                }
            }

            else -> {
                // The ring is pink only when the entry's isSelected is true; for grid index 5 this
                // reads barCodeBackground[3]. The white fill uses a 3dp corner against the outer
                // 4dp, and the second 2dp padding insets both the click area and the image from
                // the ring.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(1f)
                        .background(
                            colorResource(
                                id = if (state.value.barCodeBackground[index - 2].isSelected) R.color.pink_FF2E97
                                else R.color.gray_f1f1f1
                            ),
                            shape = RoundedCornerShape(4.dp)
                        )
                        .padding(2.dp)
                        .background(
                            colorResource(id = R.color.white),
                            shape = RoundedCornerShape(3.dp)
                        )
                        .padding(2.dp)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) {
                            // For grid index 2 this passes (0, barCodeBackground[0]); any
                            // highlight change has to arrive through state for the border to
                            // update.
                            onItemClick(index - 2, state.value.barCodeBackground[index - 2])
                        },
                    contentAlignment = androidx.compose.ui.Alignment.Center
                ) {
                    // Loads bg_url with crossfade and disk caching, and sets the SVG decoder
                    // factory on the request so the fetched data is decoded as SVG; the loading
                    // image shows until it finishes, the failed image replaces it on error, and
                    // Crop fills the square cell.
                    AsyncImage(
                        model = ImageRequest.Builder(LocalContext.current)
                            .data(state.value.barCodeBackground[index - 2].bg_url)
                            .crossfade(true)
                            .diskCachePolicy(CachePolicy.ENABLED)
                            .decoderFactory(SvgDecoder.Factory()) // 关键配置
                            .build(),
                        contentDescription = null,
                        modifier = Modifier.fillMaxWidth(),
                        placeholder = painterResource(R.mipmap.ic_image_loading),
                        error = painterResource(R.mipmap.ic_image_failed),
                        contentScale = ContentScale.Crop
                    )
                }
            }
        }

    }
}
