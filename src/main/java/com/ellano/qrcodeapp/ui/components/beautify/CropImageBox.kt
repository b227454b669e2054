/*
 * Shows an image at full width with a square crop box drawn over it, and lets the user drag and
 * pinch that box inside the image's laid-out bounds. Each gesture multiplies a scale factor,
 * clamps the box with clampOffsetToBounds, and reports the box's top-left offset and its side
 * length in pixels through the two callbacks. centerOffset supplies the starting position once the
 * image has been measured. The measured image size, the offset and the scale are held in
 * remembered Compose state, shared by the layout callback, the gesture detector and the Canvas, so
 * the overlay redraws whenever they change.
 */
package com.ellano.qrcodeapp.ui.components.beautify

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathOperation
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp

/**
 * 图片裁剪组件
 *
 * 支持裁剪框的拖动选择和双指缩放
 */
@Composable
fun CropImageBox(
    imageBitmap: ImageBitmap,
    modifier: Modifier,
    defaultQrSizeDp: Int,
    onCropOffsetChange: (Offset) -> Unit,
    onCropScaleChange: (Float) -> Unit
) {
    val imageWidthPx = imageBitmap.width
    val imageHeightPx = imageBitmap.height
    // Height divided by width; a 1000×2000 bitmap gives 2.0, which is used only to choose the
    // content scale below.
    val imageWidthHeightRatio = imageHeightPx / imageWidthPx.toFloat()

    // Stays Size.Zero until the Image is laid out, so a gesture before then gets a maxScale of 0.3
    // and has its offset clamped to (0, 0).
    var imageSize by remember { mutableStateOf(Size.Zero) }
    val cropSizeDp = defaultQrSizeDp.dp
    // Side length of the unscaled crop box in pixels; cropScale multiplies this value.
    val baseCropSize = with(LocalDensity.current) { cropSizeDp.toPx() }

    val configuration = LocalConfiguration.current
    val density = LocalDensity.current
    val screenWidthPx = with(density) { configuration.screenWidthDp.dp.toPx() }
    // 屏幕高度减去底部预留的 80dp
    val screenHeightPx = with(density) { configuration.screenHeightDp.dp.toPx() - 80.dp.toPx() }

    var contentScale by remember { mutableStateOf(ContentScale.FillWidth) }
    var cropOffset by remember { mutableStateOf(Offset.Zero) }
    var cropScale by remember { mutableFloatStateOf(1f) }
    // Recomputed on every recomposition from cropScale, and used by the Canvas for both the border
    // and the mask.
    val cropSizePx = baseCropSize * cropScale
    // Set after the first centering so that later layout passes do not move the box back to the
    // centre.
    var isOffsetInitialized by remember { mutableStateOf(false) }

    val transformableState = Modifier
        .pointerInput(Unit) {
            detectTransformGestures { centroid: Offset, pan: Offset, zoom: Float, rotation: Float ->
                val maxScale = minOf(imageSize.width / baseCropSize, imageSize.height / baseCropSize, 5f)
                    .coerceAtLeast(0.3f)
                // Zoom is multiplicative: cropScale 1 with a pinch of 1.5 gives 1.5. The lower
                // bound 0.3 keeps the box from collapsing. The upper bound is the smallest of
                // width/base, height/base and 5, so a scaled box never exceeds the displayed
                // image. If the image is still Size.Zero or very small, maxScale is raised to 0.3
                // so the range stays valid.
                val newScale = (cropScale * zoom).coerceIn(0.3f, maxScale)
                val newSize = baseCropSize * newScale
                // Clamping uses the new size, so zooming in near an edge pushes the box back
                // inside the image.
                val newOffset = clampOffsetToBounds(
                    cropOffset + pan,
                    imageSize,
                    Size(newSize, newSize)
                )
                cropScale = newScale
                cropOffset = newOffset
                onCropOffsetChange(cropOffset)
                // The second callback receives the box side in pixels, not the scale factor: a 300
                // px base at scale 1.5 reports 450.
                onCropScaleChange(newSize)
            }
        }

    LaunchedEffect(Unit) {
        // Picks FillHeight when the image, scaled to screen width, would be at least as tall as
        // the usable height; ratio 2.0 on a 1080 px width gives 2160, which is at least a 2000 px
        // height, so FillHeight is chosen.
        val scaleFactor = if (imageWidthHeightRatio * screenWidthPx >= screenHeightPx) {
            ContentScale.FillHeight
        } else {
            ContentScale.FillWidth
        }
        contentScale = scaleFactor
    }

    Box(modifier = modifier) {
        Image(
            bitmap = imageBitmap,
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .onGloballyPositioned { coords ->
                    imageSize = Size(
                        coords.size.width.toFloat(),
                        coords.size.height.toFloat()
                    )
                    // 仅当偏移未初始化且当前偏移为零时，才设置默认居中偏移
                    if (cropOffset == Offset.Zero && !isOffsetInitialized) {
                        // Centering uses the unscaled box; an image laid out at 1080×1440 with a
                        // 300 px box starts at (390, 570).
                        cropOffset = centerOffset(
                            imageSize = imageSize,
                            cropSize = Size(baseCropSize, baseCropSize)
                        )
                        // 手动触发一次偏移变更回调
                        onCropOffsetChange(cropOffset)
                        // cropScale is still 1 at this point, so this reports the base box size in
                        // pixels.
                        onCropScaleChange(cropSizePx)
                        // 标记偏移已初始化
                        isOffsetInitialized = true
                    }
                },
            contentScale = contentScale
        )
        // The Canvas matches the whole Box, so the mask can also cover area outside the image,
        // while the gestures stay clamped to imageSize.
        Canvas(
            modifier = Modifier
                .matchParentSize()
                .then(transformableState)
        ) {
            val canvasW = size.width
            val canvasH = size.height
            val cropX = cropOffset.x
            val cropY = cropOffset.y
            // 绘制外部黑色半透明遮罩（整个画布减去裁剪区域）
            val fullPath = Path()
            fullPath.addRect(Rect(0f, 0f, canvasW, canvasH))
            val cropPath = Path()
            cropPath.addRect(Rect(cropX, cropY, cropX + cropSizePx, cropY + cropSizePx))
            val maskPath = Path()
            // Difference leaves the canvas minus the box, so only the area outside the crop box is
            // dimmed.
            maskPath.op(fullPath, cropPath, PathOperation.Difference)
            drawPath(
                path = maskPath,
                color = Color.Black.copy(alpha = 0.5f)
            )
            // 绘制拖动区域边框（显示边界）
            drawRect(
                color = Color.Red,
                topLeft = Offset(cropX, cropY),
                size = Size(cropSizePx, cropSizePx),
                style = Stroke(2.dp.toPx())
            )
        }
    }
}

/**
 * 计算居中偏移量
 * @param imageSize 图片实际显示区域（Size）
 * @param cropSize 裁剪框尺寸（宽/高，Size）
 */
fun centerOffset(
    imageSize: Size,
    cropSize: Size
): Offset {
    // 计算未偏移时裁剪框左上角坐标（居中时的偏移基准点）
    val originX = (imageSize.width - cropSize.width) / 2f
    // If the box is larger than the image the result is negative; no clamping happens here.
    val originY = (imageSize.height - cropSize.height) / 2f
    // 居中偏移量 = 原始基准点（原点为图片左上角）
    return Offset(originX, originY)
}

/**
 * 工具类：限制裁剪框偏移在图片内，防止拖动超出边界
 * @param cropOffsetPx 裁剪框偏移（已含居中基准点，如未拖动时为 (originX, originY)）
 * @param imageSize 图片实际显示区域（宽/高）
 * @param cropSize 裁剪框尺寸（宽/高）
 */
fun clampOffsetToBounds(
    cropOffsetPx: Offset,
    imageSize: Size,
    cropSize: Size
): Offset {
    // 裁剪框左上角最大/最小坐标限制：
    // 左/上边界：不小于0（不超出图片左上角）
    // 右/下边界：不超过 图片尺寸 - 裁剪框尺寸（不超出图片右下角）
    val minX = 0f
    val minY = 0f
    // With a 1080×1440 image and a 300 px box, maxX is 780 and maxY is 1140, so (-20, 1200)
    // becomes (0, 1140); a box larger than the image pins that axis to 0.
    val maxX = (imageSize.width - cropSize.width).coerceAtLeast(0f) // 防止负数（裁剪框比图片大时）
    val maxY = (imageSize.height - cropSize.height).coerceAtLeast(0f)

    // 限制偏移量在合法范围内
    return Offset(
        x = cropOffsetPx.x.coerceIn(minX, maxX),
        y = cropOffsetPx.y.coerceIn(minY, maxY)
    )
}
