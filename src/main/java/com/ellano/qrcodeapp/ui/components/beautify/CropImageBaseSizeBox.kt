/*
 * Shows a bitmap with a movable, resizable crop rectangle drawn over it, and reports the
 * rectangle's top-left offset and pixel size to the caller. The composable chooses a fill mode
 * once from the image and screen proportions. When the image is positioned, onImagePositioned
 * records the laid-out image size and places the box the first time. Transform gestures on the
 * overlay Canvas go through updateCropTransform, which bounds the scale and the offset by that
 * stored image size. All of this shared state lives in remembered MutableState holders that are
 * passed into the private helpers.
 */
package com.ellano.qrcodeapp.ui.components.beautify

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathOperation
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp

/**
 * 方式1：底图加载为容器大小，裁剪框默认居中
 * 封装可裁剪图片组件，支持双指缩放和拖动设置裁剪框位置
 *
 * @param imageBitmap 要显示的图片（ImageBitmap）
 * @param modifier 组件Modifier
 * @param cropWidthDp 裁剪框初始宽度（dp）
 * @param cropHeightDp 裁剪框初始高度（dp）
 * @param onCropOffsetChange 裁剪框偏移回调
 * @param onCropSizeChange 裁剪框尺寸回调
 */
@Composable
fun CropImageBaseSizeBox(
    imageBitmap: ImageBitmap,
    modifier: Modifier = Modifier,
    cropWidthDp: Int = 150,
    cropHeightDp: Int = 150,
    onCropOffsetChange: (Offset) -> Unit,
    onCropSizeChange: (Size) -> Unit,
) {
    // 转换为像素单位
    val density = LocalDensity.current
    val cropWidth = with(density) { cropWidthDp.dp.toPx() }
    val cropHeight = with(density) { cropHeightDp.dp.toPx() }

    // 获取图片和屏幕尺寸
    val imageWidth = imageBitmap.width
    val imageHeight = imageBitmap.height
    // Height-to-width ratio, so a 1000x2000 bitmap gives 2.
    val imageRatio = imageHeight.toFloat() / imageWidth.toFloat()
    val screenConfig = LocalConfiguration.current
    val screenWidth =
        with(density) { screenConfig.screenWidthDp.dp.toPx() }
    // The usable height is the screen height minus 80 dp, and it is only used to choose the fill
    // mode.
    val screenHeight =
        with(density) { (screenConfig.screenHeightDp - 80).dp.toPx() }
    val imageSize = remember { mutableStateOf(Size.Zero) }
    val contentScale = remember { mutableStateOf(ContentScale.FillWidth) }
    val cropOffset = remember { mutableStateOf(Offset.Zero) }//裁剪框偏移
    var cropScale = remember { mutableFloatStateOf(1f) }//裁剪框缩放
    val cropFlag = remember { mutableStateOf(false) }//是否已完成首次居中
    // This reads the float state during composition, so each change of cropScale recomposes the
    // component and rebuilds the size that the Canvas draws.
    val cropSize = Size(cropWidth * cropScale.getScaleValue(), cropHeight * cropScale.getScaleValue())
    // 自动适配策略：根据图片与屏幕比例决定自适应类型
    LaunchedEffect(Unit) {
        // With a ratio of 2 and a screen width of 1080 px, the scaled height is 2160. If that is
        // at least the usable height, for example 2000, the image fills the height; otherwise it
        // fills the width.
        contentScale.setContentScaleValue(
            if (imageRatio * screenWidth >= screenHeight) {
                ContentScale.FillHeight
            } else {
                ContentScale.FillWidth
            }
        )
    }

    // The Canvas uses matchParentSize, which does not size the Box, so the Box takes the Image's
    // size and both share one coordinate origin for the crop offset.
    Box(modifier = modifier) {
        Image(
            bitmap = imageBitmap,
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth() //按照容器宽度缩放
                .onGloballyPositioned { coords ->
                    onImagePositioned(
                        cropWidth = cropWidth,
                        cropHeight = cropHeight,
                        onCropOffsetChange = onCropOffsetChange,
                        onCropSizeChange = onCropSizeChange,
                        imageSize = imageSize,
                        cropOffset = cropOffset,
                        cropFlag = cropFlag,
                        coords = coords
                    )
                },
            contentScale = contentScale.getContentScaleValue(), // 保持图片比例显示
        )

        // 裁剪框（可双指缩放+拖动移动位置）
        Canvas(
            modifier = Modifier
                .matchParentSize()
                .pointerInput(Unit) {
                    detectTransformGestures { centroid, pan, zoom, rotate ->
                        updateCropTransform(
                            cropWidth = cropWidth,
                            cropHeight = cropHeight,
                            onCropOffsetChange = onCropOffsetChange,
                            onCropSizeChange = onCropSizeChange,
                            imageSize = imageSize,
                            cropScale = cropScale,
                            cropOffset = cropOffset,
                            centroid = centroid,
                            pan = pan,
                            zoom = zoom,
                            rotation = rotate
                        )
                    }
                }

        ) {
            drawCropOverlay(
                cropSize,
                cropOffset,
                this
            )
        }
    }
}

/**
 * 双指手势：按缩放量调整裁剪框大小，按平移量移动裁剪框，并限制在底图范围内
 */
private fun updateCropTransform(
    cropWidth: Float,
    cropHeight: Float,
    onCropOffsetChange: (Offset) -> Unit,
    onCropSizeChange: (Size) -> Unit,
    imageSize: MutableState<Size>,
    cropScale: MutableFloatState,
    cropOffset: MutableState<Offset>,
    centroid: Offset,
    pan: Offset,
    zoom: Float,
    rotation: Float
) {
    // 限制缩放比例，防止裁剪框过大超出底图
    val maxScale = minOf(
        imageSize.getSizeValue().width / cropWidth,
        imageSize.getSizeValue().height / cropHeight,
        5f
    )

    // The lower bound is min(0.3, maxScale) so the range stays valid when the image is too small
    // for a 0.3 scale. Before layout, imageSize is zero, so maxScale and newScale both become 0.
    // Example: a 300x600 image with a 150 px box gives maxScale min(2, 4, 5) = 2, so a scale of
    // 1.5 with zoom 2 is capped at 2.
    val newScale = (cropScale.getScaleValue() * zoom).coerceIn(minOf(0.3f, maxScale), maxScale)
    // The offset is the box's top-left corner, so zooming grows or shrinks the box from that
    // corner, not from the gesture centroid.
    val newCropSize = Size(cropWidth * newScale, cropHeight * newScale)
    // 移动坐标
    var newOffset =
        clampOffset(cropOffset.getOffsetValue() + pan, imageSize.getSizeValue(), newCropSize)

    cropScale.setScaleValue(newScale)
    cropOffset.setOffsetValue(newOffset)

    // 回调给调用方
    onCropOffsetChange(cropOffset.getOffsetValue())
    // The callbacks receive the already-clamped offset and the bounded size, so they match what is
    // drawn.
    onCropSizeChange(newCropSize)
}

/**
 * Keeps a content rectangle's top-left inside the container. For a 300x600 container and 150x150
 * content, x is held to 0..150 and y to 0..450. If the content is larger than the container, the
 * maxOf with 0 makes the range 0..0, which pins it at the origin instead of giving coerceIn an
 * inverted range.
 */
fun clampOffset(offset: Offset, containerSize: Size, contentSize: Size): Offset {
    val maxX = maxOf(containerSize.width - contentSize.width, 0f)
    val maxY = maxOf(containerSize.height - contentSize.height, 0f)
    return Offset(offset.x.coerceIn(0f, maxX), offset.y.coerceIn(0f, maxY))
}

// centerOffset (the crop box centred on the image) is the one in CropImageBox.kt.

fun MutableState<Size>.getSizeValue(): Size = this.value
/**
 * These extension functions only read or write the state's value, so calling them has the same
 * recomposition effects as accessing value directly.
 */
fun MutableState<Offset>.getOffsetValue(): Offset = this.value
fun MutableState<Offset>.setOffsetValue(offset: Offset) {
    this.value = offset
}

fun MutableFloatState.getScaleValue(): Float = this.floatValue
fun MutableFloatState.setScaleValue(scale: Float) {
    this.floatValue = scale
}

fun MutableState<Boolean>.getFlagValue(): Boolean = this.value
fun MutableState<Boolean>.setFlagValue(centered: Boolean) {
    this.value = centered
}

fun MutableState<Size>.setSizeValue(size: Size) {
    this.value = size
}

private fun onImagePositioned(
    cropWidth: Float,
    cropHeight: Float,
    onCropOffsetChange: (Offset) -> Unit,
    onCropSizeChange: (Size) -> Unit,
    imageSize: MutableState<Size>,
    cropOffset: MutableState<Offset>,
    cropFlag: MutableState<Boolean>,
    coords: LayoutCoordinates
) {
    // This runs on every layout pass, so the stored size follows the Image whenever its measured
    // size changes.
    imageSize.setSizeValue(Size(coords.size.width.toFloat(), coords.size.height.toFloat()))
    // 首次居中：偏移为零且未标记已居中
    if (cropOffset.getOffsetValue() == Offset.Zero && !cropFlag.getFlagValue()) {
        val cropInitialSize = Size(cropWidth, cropHeight)
        // The initial placement uses the unscaled box size because cropScale starts at 1.
        cropOffset.setOffsetValue(centerOffset(imageSize.getSizeValue(), cropInitialSize))
        onCropOffsetChange(cropOffset.getOffsetValue())
        onCropSizeChange(cropInitialSize)
        cropFlag.setFlagValue(true)
    }
}

private fun drawCropOverlay(
    cropSize: Size,
    cropOffset: MutableState<Offset>,
    scope: DrawScope
) {
    val animatedOffsetX = cropOffset.getOffsetValue().x
    val animatedOffsetY = cropOffset.getOffsetValue().y


    // 整个画布路径
    val fullRectPath = Path().apply {
        addRect(Rect(0f, 0f, scope.size.width, scope.size.height))
    }
    // 裁剪框区域路径
    val maskFullRectPath = Path().apply {
        addRect(
            Rect(
                animatedOffsetX,
                animatedOffsetY,
                animatedOffsetX + cropSize.width,
                animatedOffsetY + cropSize.height
            )
        )
    }
    // 遮罩路径
    val borderPath = Path().apply {
        // Subtracting the crop rectangle from the full canvas leaves a frame-shaped region, so
        // only the area outside the box is dimmed.
        op(fullRectPath, maskFullRectPath, PathOperation.Difference)
    }
    // Half-transparent black keeps the image visible under the dimmed frame.
    scope.drawPath(borderPath, color = Color.Black.copy(alpha = 0.5f))

    // 裁剪框
    scope.drawRect(
        color = Color.Red,
        topLeft = Offset(animatedOffsetX, animatedOffsetY),
        size = cropSize,
        style = Stroke(width = with(scope) { 2.dp.toPx() })
    )
}

// 状态管理扩展函数
fun MutableState<ContentScale>.getContentScaleValue(): ContentScale = value
/**
 * Writing this state recomposes the Image with the new fill mode, which changes its measured size
 * and triggers onImagePositioned again.
 */
fun MutableState<ContentScale>.setContentScaleValue(scale: ContentScale) {
    value = scale
}
