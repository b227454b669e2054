/*
 * Lets the user pick a square region of an image handed over by the previous screen, then sends
 * that region back to it. The image Uri and initial box size come from the previous back stack
 * entry's savedStateHandle. The bitmap is decoded once and shown in CropImageBox, whose offset and
 * scale callbacks are stored in state. On "完成" those screen values are mapped to bitmap pixels
 * through the ratio of bitmap width to displayed width, the square is cropped and cached, its
 * result is stored under "crop_image", and the screen pops. Cancel pops without a result.
 */
package com.ellano.qrcodeapp.ui.components.beautify

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageDecoder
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.ellano.qrcodeapp.ui.components.BaseOptionHeader
import com.ellano.qrcodeapp.utils.BitmapUtils

/**
 * 可拖动裁剪图片编辑屏幕，集成裁剪、完成等操作
 */
@Composable
fun DraggableCropImageScreen(navController: NavController) {
    // 本地上下文
    val context = LocalContext.current
    // 本地密度
    val density = LocalDensity.current
    // 裁剪后 Bitmap 状态
    var cropBitmap by remember { mutableStateOf<Bitmap?>(null) }

    // 获取原始图片 Bitmap
    val bitmapState = remember { mutableStateOf<Bitmap?>(null) }
    // 原始图片 Uri
    val imageUri = navController.previousBackStackEntry?.savedStateHandle?.get<Uri>("uri")
    // 初始裁剪框大小(dp)
    val size = navController.previousBackStackEntry?.savedStateHandle?.get<Int>("size") ?: 200

    //在LaunchedEffect中加载Bitmap
    LaunchedEffect(Unit) {
        // The effect keyed on Unit runs once while this screen stays in composition. With no "uri"
        // nothing loads, bitmapState stays null, and the crop box and "完成" action do nothing.
        imageUri?.let {
            // ImageDecoder is used from API 28 (P) onward and BitmapFactory below it. Writing
            // bitmapState then triggers recomposition so the image appears.
            val bitmap = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val source = ImageDecoder.createSource(context.contentResolver, it)
                ImageDecoder.decodeBitmap(source)
            } else {
                // BitmapFactory.decodeStream yields null for undecodable data, which leaves the
                // screen empty.
                BitmapFactory.decodeStream(context.contentResolver.openInputStream(it))
            }
            bitmapState.value = bitmap
        }
    }
    // Holds the displayed image width. It stays 200.dp until onSizeChanged reports the real width,
    // so cropSizePx is the width in pixels, recomputed on each recomposition.
    val canvasSizeDp = remember { mutableStateOf(200.dp) }
    val cropSizePx = with(density) { canvasSizeDp.value.toPx() }
    //拖拽内容偏移量
    val offsetState = remember { mutableStateOf(Offset(100f, 100f)) }
    //拖拽内容缩放大小
    val scaleState = remember { mutableStateOf(1f) }
    //底部图片缩放大小
    val scaleBackgroundState = remember { mutableFloatStateOf(200f) }
    // The header is placed after the Column inside the Box so it draws on top of the image area.
    Box(modifier = Modifier.fillMaxSize()) {

        Column {
            // Reserves vertical space under the overlaid header.
            Spacer(Modifier.height(80.dp))
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .background(Color.Black)
            ) {
                // 显示原始图片及拖拽裁剪框
                bitmapState.value?.let { bitmap ->
                    CropImageBox(
                        imageBitmap = bitmap.asImageBitmap(),
                        modifier = Modifier
                            .fillMaxWidth()
                            .align(Alignment.Center)
                            .onSizeChanged {
                                // 更新画布大小
                                canvasSizeDp.value = with(density) { it.width.toDp() }.value.dp
                            },
                        defaultQrSizeDp = size,
                        onCropOffsetChange = { offset ->
                            // 更新裁剪框偏移量
                            offsetState.value = offset
                        },
                        onCropScaleChange = { scale ->
                            // 更新裁剪框缩放比例
                            scaleBackgroundState.floatValue = scale
                        }
                    )
                }

            }
        }

        // Cancel only pops. The option handler needs a loaded bitmap and otherwise does nothing.
        BaseOptionHeader(
            controller = navController,
            title = "图片裁剪",
            option = "完成",
            onCancelCheck = {
                navController.popBackStack()
            },
            onOptionCheck = {
                bitmapState.value?.let { bitmap ->
                    // 计算用户在屏幕上看到的裁剪框对应到原始图片上的像素区域
                    val displayScale = bitmap.width / cropSizePx // displayScale 是显示缩放比
                    // Side length of the square in bitmap pixels. For example, a 1080 px bitmap
                    // shown at 540 px gives displayScale 2, and a box scale of 200 gives a 400 px
                    // side. scaleState is never written here, so it stays 1.
                    val cropSizeOnBitmap = (scaleBackgroundState.floatValue * scaleState.value * displayScale).toInt()

                    // 计算左上角坐标
                    val left = (offsetState.value.x * displayScale).toInt().coerceIn(0, bitmap.width - 1)
                    // Offsets are screen pixels scaled into the bitmap and clamped to a valid
                    // pixel index. This keeps left and top legal for createBitmap.
                    val top = (offsetState.value.y * displayScale).toInt().coerceIn(0, bitmap.height - 1)

                    // 边界检查
                    if (left + cropSizeOnBitmap > bitmap.width || top + cropSizeOnBitmap > bitmap.height) {
                        // If the square would run past the bitmap (for example left 700 plus 400
                        // exceeds 1080), the tap is ignored and the screen stays open.
                        return@BaseOptionHeader // 超出边界，不执行操作
                    }

                    // 使用计算出的像素值进行裁剪
                    cropBitmap = Bitmap.createBitmap(
                        bitmap,
                        left,
                        top,
                        cropSizeOnBitmap,
                        cropSizeOnBitmap
                    )
                    // 返回裁剪结果并设置到前一个页面的 SavedStateHandle
                    navController.previousBackStackEntry?.savedStateHandle?.set(
                        key = "crop_image",
                        value = BitmapUtils.saveBitmapToCache(context, cropBitmap!!)
                    )

                    // The cached result is stored under "crop_image" before popping, so the
                    // previous screen finds it in its savedStateHandle when it resumes.
                    navController.popBackStack()
                }
            }
        )
    }
}
