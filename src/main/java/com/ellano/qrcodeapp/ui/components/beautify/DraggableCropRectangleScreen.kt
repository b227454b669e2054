/*
 * Lets the user place a crop rectangle over an image handed over by the previous screen, then
 * returns the cropped region to that screen. The caller's saved state supplies the image Uri and
 * the crop size. The image is decoded once and drawn inside a crop box, whose callbacks report the
 * rectangle's offset and size in on-screen pixels. On confirm, those values are mapped to bitmap
 * pixels using the ratio of bitmap width to displayed width, and the cropped bitmap is cached
 * through BitmapUtils before navigating back.
 */
package com.ellano.qrcodeapp.ui.components.beautify

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.ellano.qrcodeapp.ui.components.BaseOptionHeader
import com.ellano.qrcodeapp.utils.BitmapUtils

@Composable
fun DraggableCropRectangleScreen(navController: NavController) {
    val context = LocalContext.current

    // Holds the decoded source image; it stays null until the launched effect finishes, and the
    // crop box is only composed once it is set.
    val bitmap = remember { mutableStateOf<Bitmap?>(null) }

    val cropBitmap = remember { mutableStateOf<Bitmap?>(null) }

    // Arguments are read from the previous entry's savedStateHandle; with no Uri nothing is
    // decoded, and the crop size falls back to 200 by 100.
    val backStackEntry = navController.previousBackStackEntry
    val url = backStackEntry?.savedStateHandle?.get<Uri>("uri")
    val ratioW = navController.previousBackStackEntry?.savedStateHandle?.get<Int>("width") ?: 200
    val ratioH = navController.previousBackStackEntry?.savedStateHandle?.get<Int>("height") ?: 100

    // Updated from the crop box's onSizeChanged, so the pixel width below, recomputed on each
    // recomposition, tracks the latest measured width.
    val containerWidth = remember { androidx.compose.runtime.mutableStateOf(200.dp) }
    val density = LocalDensity.current
    val containerWidthPx = with(density) { containerWidth.value.toPx() }

    // Top-left corner of the crop rectangle in on-screen pixels, as last reported by
    // onCropOffsetChange.
    val offset = remember { androidx.compose.runtime.mutableStateOf(Offset(100f, 100f)) }
    val scale = remember { androidx.compose.runtime.mutableFloatStateOf(1f) }
    val cropWidth = remember { androidx.compose.runtime.mutableFloatStateOf(200f) }
    val cropHeight = remember { androidx.compose.runtime.mutableFloatStateOf(100f) }

    // Keyed on Unit, so decoding runs once while this screen stays in composition.
    LaunchedEffect(Unit) {
        url?.let {
            // Uses ImageDecoder on API 28 and above and stream decoding through BitmapFactory
            // below that.
            val bitmapParam = if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                android.graphics.ImageDecoder.decodeBitmap(
                    android.graphics.ImageDecoder.createSource(context.contentResolver, it)
                )
            } else {
                BitmapFactory.decodeStream(context.contentResolver.openInputStream(it))
            }

            bitmap.value = bitmapParam
        }
    }

    Box(
        Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier
        ) {
            Spacer(modifier = Modifier.height(80.dp))
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .background(Color.Black),
                contentAlignment = Alignment.TopStart
            ) {
                bitmap.value?.let {
                    // 裁剪框
                    CropImageBaseSizeBox(
                        imageBitmap = it.asImageBitmap(),
                        modifier = Modifier
                            .fillMaxWidth()
                            .align(alignment = Alignment.Center)
                            .onSizeChanged { size ->
                                containerWidth.value = with(density) { size.width.toDp() }
                            },
                        cropWidthDp = ratioW,
                        cropHeightDp = ratioH,
                        onCropOffsetChange = { newOffset ->
                            offset.value = newOffset
                        },
                        onCropSizeChange = { size ->
                            cropWidth.value = size.width
                            cropHeight.value = size.height
                        }
                    )
                }
            }
        }

        BaseOptionHeader(
            navController,
            "图片裁剪",
            "完成",
            {
                // Cancel goes back without writing any result.
                navController.popBackStack()
            },
            {
                bitmap.value?.let {
                    // Float division maps screen pixels to bitmap pixels; for example, a 1000 px
                    // bitmap shown 500 px wide gives 2, so a 200 by 100 crop at (100, 100) becomes
                    // 400 by 200 at (200, 200).
                    val scaleFactor = it.width / containerWidthPx
                    val width = (cropWidth.value * scale.value * scaleFactor).toInt()
                    val height = (cropHeight.value * scale.value * scaleFactor).toInt()
                    var offsetX = (offset.value.x * scaleFactor).toInt()
                    var offsetY = (offset.value.y * scaleFactor).toInt()

                    // Keeps the origin inside the bitmap so createBitmap never receives a negative
                    // or out-of-range start.
                    offsetX = offsetX.coerceIn(0, it.width - 1)
                    offsetY = offsetY.coerceIn(0, it.height - 1)

                    // If the scaled rectangle runs past the bitmap's edge, the tap does nothing
                    // and the screen stays open.
                    if (offsetX + width <= it.width && offsetY + height <= it.height) {
                        cropBitmap.value = Bitmap.createBitmap(it, offsetX, offsetY, width, height)
                        // The cached result is stored under crop_image before popping, so the
                        // previous screen can read it once it is back on top.
                        navController.previousBackStackEntry?.savedStateHandle?.set(
                            "crop_image",
                            BitmapUtils.saveBitmapToCache(context, cropBitmap.value!!)
                        )
                        navController.popBackStack()
                    }
                }
            }
        )
    }
}
