/*
 * Shows a square card with either a still bitmap or an image loaded from a path, and can add a
 * clickable caption. A non-empty gifPath always takes priority over bitmap. Coil loads the image
 * with the GIF decoder, a crossfade and the memory cache, and shows the loading drawable until it
 * finishes or the failure drawable if it fails. The caption text decides the layout: with text,
 * the image gets 28dp of padding and the caption is overlaid at the bottom; without text, the
 * image alone fills the card.
 */
package com.ellano.qrcodeapp.ui.components.beautify

import android.graphics.Bitmap
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.ellano.qrcodeapp.R

/**
 * topPadding and cornerRadius are plain Ints that are converted to dp. cornerRadius shapes only
 * the shadow. compact is read only when text is empty, where it removes the image's 20dp padding.
 */
@Composable
fun QrcodeView(
    modifier: Modifier,
    bitmap: Bitmap,
    gifPath: String,
    text: String,
    textColor: Int,
    onTextClick: () -> Unit,
    compact: Boolean = false,
    topPadding: Int = 30,
    cornerRadius: Int = 20,
) {
                        // The 30dp side padding is applied before aspectRatio(1f), so the square
                        // is sized from the width left after padding. The card clips its content
                        // with fixed 4dp corners, while the shadow uses cornerRadius. With the
                        // default of 20, the shadow outline is rounder than the card edge.
                        Card(
                            modifier = modifier
                                .padding(start = 30.dp, top = topPadding.dp, end = 30.dp)
                                .aspectRatio(1f)
                                .shadow(
                                    elevation = 4.dp,
                                    shape = RoundedCornerShape(cornerRadius.dp),
                                    ambientColor = Color(0xFFC4AA89),  // 柔和的阴影颜色
                                    spotColor = Color(0xFFC4AA89)
                                ),
                            shape = RoundedCornerShape(4.dp),
                            colors = CardDefaults.cardColors(containerColor = Color(0xFFFFFFFF))
                        ) {
                            // 处理文本
                            if (text.isNotEmpty()) {
                                // The image is pinned to the top-left and the caption to the
                                // bottom-centre of the same box, so the caption is drawn over
                                // whatever sits at the bottom. For example, a square image in a
                                // 300dp card is 244dp wide and tall after 28dp padding on each
                                // side. That leaves only 28dp below it for the caption and its 5dp
                                // vertical padding.
                                Box(
                                    modifier = Modifier.fillMaxSize(),
                                    contentAlignment = Alignment.TopStart
                                ) {
                                    // An empty gifPath sends the bitmap to Coil; any other value
                                    // is passed on as the path string. FillWidth scales the image
                                    // to the padded width and keeps its aspect ratio, so tall
                                    // images can extend past the square.
                                    AsyncImage(
                                        model = ImageRequest.Builder(LocalContext.current)
                                            .data(if (gifPath.isEmpty()) bitmap else gifPath)
                                            .crossfade(true)
                                            .memoryCachePolicy(coil.request.CachePolicy.ENABLED)
                                            .decoderFactory(coil.decode.GifDecoder.Factory())
                                            .build(),
                                        contentDescription = null,
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .padding(28.dp),
                                        placeholder = painterResource(R.mipmap.ic_image_loading),
                                        error = painterResource(R.mipmap.ic_image_failed),
                                        contentScale = ContentScale.FillWidth
                                    )
                                    // Only the caption reacts to clicks, not the image. textColor
                                    // is resolved through colorResource, so it must be a colour
                                    // resource id rather than an ARGB value.
                                    Text(
                                        text = text,
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .align(Alignment.BottomCenter)
                                            .padding(start = 20.dp, end = 20.dp, top = 5.dp, bottom = 5.dp)
                                            .clickable { onTextClick() },
                                        color = colorResource(textColor),
                                        fontSize = 16.sp,
                                        textAlign = TextAlign.Center
                                    )
                                }
                            } else {
                                // 没有文本时直接显示图片
                                AsyncImage(
                                    model = ImageRequest.Builder(LocalContext.current)
                                        .data(if (gifPath.isEmpty()) bitmap else gifPath)
                                        .crossfade(true)
                                        .memoryCachePolicy(coil.request.CachePolicy.ENABLED)
                                        .decoderFactory(coil.decode.GifDecoder.Factory())
                                        .build(),
                                    contentDescription = null,
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(if (compact) 0.dp else 20.dp),
                                    placeholder = painterResource(R.mipmap.ic_image_loading),
                                    error = painterResource(R.mipmap.ic_image_failed),
                                    contentScale = ContentScale.FillWidth
                                )
                            }
                        }
}
