/*
 * Draws one history card: a thumbnail loaded by Coil, a one-line title with an edit icon, a time
 * line, an optional count label, and a dim overlay for select mode. The card records its own
 * height each time its size changes and stores it in state; the overlay reads that state so the
 * dark layer matches the card. In select mode the edit icon is hidden and the overlay shows a
 * selected or unselected marker. The outer clickable calls onCardClick in either mode; only the
 * edit icon calls onChangeName.
 */
package com.ellano.qrcodeapp.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage
import coil.decode.GifDecoder
import coil.request.CachePolicy
import coil.request.ImageRequest

import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.utils.DpAndPx

/**
 * imageRes is typed Any because it goes straight to Coil's data(). selected only changes what is
 * drawn when selectMode is true.
 */
@Composable
fun HistoryItem(
    imageRes: Any,
    title: String,
    tag: String,
    time: String,
    count: Int,
    selectMode: Boolean = false,
    selected: Boolean = false,
    onCardClick: () -> Unit = {},
    onChangeName: () -> Unit
) {
    // Density is captured here because the size callback reports pixels, and DpAndPx.pxToDp needs
    // it to give a dp value.
    val density = LocalDensity.current
    // Starts at 0.dp, so the overlay has no height until the first size callback runs. Each later
    // change recomposes the overlay at the new height.
    var measuredHeight by remember { mutableStateOf(0.dp) }
    // Box stacks its children in order: the content row first, then the count label, then the
    // overlay on top.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(colorResource(R.color.white), RoundedCornerShape(20.dp))
            .onSizeChanged {
                // Track the card height so the selection overlay can cover it
                measuredHeight = DpAndPx.pxToDp(density, it.height).dp
            }
            .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {
                onCardClick()
            }
    ) {
        Row {
            // Shows the loading placeholder until the image arrives and the failed image on error.
            // The GIF decoder lets animated images play. The modifiers make a 120×120 square, and
            // the 12dp padding leaves 96×96 for the picture.
            AsyncImage(
                model = ImageRequest.Builder(LocalContext.current)
                    .data(imageRes)
                    .crossfade(true)
                    .memoryCachePolicy(CachePolicy.ENABLED)
                    .decoderFactory(GifDecoder.Factory())
                    .build(),
                placeholder = painterResource(R.mipmap.ic_image_loading),
                error = painterResource(R.mipmap.ic_image_failed),
                fallback = null,
                contentDescription = null,
                contentScale = ContentScale.FillWidth,
                modifier = Modifier
                    .width(120.dp)
                    .aspectRatio(1f)
                    .padding(12.dp)
            )
            // weight(1F) gives the text column all the width left after the 120dp thumbnail.
            Column(
                modifier = Modifier
                    .weight(1F)
                    .padding(top = 12.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // With weight(1f) the title only takes the space the icon leaves free. A long
                    // title is cut to one line with an ellipsis.
                    Text(
                        title, modifier = Modifier.weight(1f),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = TextStyle(
                            color = colorResource(R.color.black_333335),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.W500
                        )
                    )
                    Spacer(modifier = Modifier.width(10.dp))
                    // Leaving the edit icon out in select mode means a rename cannot start while
                    // items are being picked.
                    if (!selectMode) {
                        Box(Modifier.align(Alignment.CenterVertically).clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) {
                            onChangeName()
                        }, contentAlignment = Alignment.TopStart) {
                            Image(
                                painter = painterResource(id = R.mipmap.ic_record_edit_pen),
                                contentDescription = null,
                                modifier = Modifier
                                    .align(Alignment.Center)
                                    .padding(horizontal = 10.dp)
                            )
                        }
                    }
                    // Adds a small gap at the right edge, whether or not the icon is shown.
                    Spacer(modifier = Modifier.width(3.dp))
                }

                Spacer(modifier = Modifier.height(6.dp))
                Text(
                    text = time,
                    style = TextStyle(
                        color = colorResource(R.color.gray_A0A1A2),
                        fontSize = 12.sp
                    )
                )
            }
        }

        // Shown only for repeat scans: a count of 1 adds nothing, while 3 shows the label with 3,
        // pinned to the card's bottom-right corner.
        if (count > 1) {
            Text(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(12.dp),
                text = "扫码次数：${count} 次",
                style = TextStyle(
                    color = colorResource(R.color.gray_A0A1A2),
                    fontSize = 14.sp
                )
            )
        }
        // The overlay is 30% black with the card's 20dp corners, so it dims the whole card. Its
        // height comes from measuredHeight, not from its content.
        if (selectMode) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(measuredHeight)
                    .background(colorResource(R.color.black).copy(alpha = 0.3f), RoundedCornerShape(20.dp)),
                contentAlignment = Alignment.TopStart
            ) {
                // Picks the selected or normal marker from selected and places it in the top-right
                // corner.
                Image(
                    painter = painterResource(if (selected) R.mipmap.ic_template_edit_selected else R.mipmap.ic_template_edit_normal),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(16.dp)
                )
            }
        }
    }
}
