/*
 * Lets the user place a QR code bitmap and an optional text label over an optional background
 * inside a square, padded card, and reports where they end up through one callback. Transform
 * gestures on the card pick a target once per touch by hit-testing the gesture centroid, then zoom
 * and pan that target within clamped bounds. A separate pointer loop clears the target when any
 * finger lifts. Small handles rotate each element by horizontal drag, and the text box also offers
 * clear and edit taps. Positions, scales and angles live in remembered state, and each pan, zoom
 * or rotation step ends in an onCustomChange call.
 */
package com.ellano.qrcodeapp.ui.components.beautify

import android.annotation.SuppressLint
import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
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
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.changedToUp
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ellano.qrcodeapp.R

/**
 * textColor is a color resource id passed to colorResource, not a packed ARGB value.
 * onCustomChange receives, in order, the QR code's drawn top-left offset, scale and rotation in
 * degrees, then the text's content origin inside its padding, scale and rotation; offsets are in
 * pixels of the card.
 */
@SuppressLint("UnusedBoxWithConstraintsScope")
@Composable
fun CustomTemplateEditView(
    bg: Bitmap?,
    qrCode: Bitmap,
    textContent: String,
    textColor: Int,
    onTextClear: () -> Unit,
    onTextInput: () -> Unit,
    onCustomChange: (qrCodeOffset: Offset, qrCodeScale: Float, qrCodeRotate: Float, textOffset: Offset, textScale: Float, textRotate: Float) -> Unit
) {
    // Offsets are layout positions of each unscaled element's top-left in card pixels.
    // graphicsLayer scales and rotates around the element's centre, so the drawn box spreads
    // beyond the offset when scale is not 1. The gesture blocks use pointerInput(Unit) and never
    // restart, but they read these values through State delegates, so they always see the current
    // ones.
    var qrCodeOffset by remember { mutableStateOf(Offset.Zero) }
    var qrCodeRotation by remember { mutableFloatStateOf(0f) }
    var qrCodeScale by remember { mutableFloatStateOf(1f) }
    var textOffset by remember { mutableStateOf(Offset.Zero) }
    var textScale by remember { mutableFloatStateOf(1f) }
    var textRotation by remember { mutableFloatStateOf(0f) }
    // Set by the first transform event of a touch and kept until a finger lifts, so a drag that
    // starts on the QR code keeps moving it even when it passes over the text.
    var draggingTarget by remember { mutableStateOf(DraggingTarget.NONE) }

    val density = LocalDensity.current
    // 512 pixels converted to dp and back, so the QR box is about 512 px on every density;
    // qrCodePx is that pixel size, used in all bounds maths.
    val qrCodeSize = with(density) { 512.toDp() }
    val qrCodePx = with(density) { qrCodeSize.toPx() }
    val deleteIconSize = 24.dp
    // Half the handle size (12 dp) in pixels, used to shift each handle so its centre sits on a
    // corner of its element.
    val deleteIconMarginPx = with(density) { (deleteIconSize / 2).toPx() }
    //编辑框的宽高
    var textEditWidth by remember { mutableStateOf(0) }
    // Together with textEditWidth, holds the unscaled pixel size of the bordered text box as
    // measured by onSizeChanged; both stay 0 until text has been shown.
    var textEditHeight by remember { mutableStateOf(0) }
    // Copied from the card's constraints on each composition so the gesture code, which is created
    // once, clamps against the current size.
    var maxWidth by remember { mutableFloatStateOf(0f) }
    var maxHeight by remember { mutableFloatStateOf(0f) }
    //文字的偏移量
    val textXOffset = with(density) { 32.dp.toPx() }
    // These match the Text padding (32 dp, 12 dp), so the reported text offset points at the glyph
    // area rather than at the bordered box.
    val textYOffset = with(density) { 12.dp.toPx() }
    // Upper scale bound for both elements; the lower bound is fixed at 0.5.
    var scaleMax by remember { mutableFloatStateOf(2f) }
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(1.0f)
            .padding(horizontal = 20.dp, vertical = 20.dp)
            .background(
                color = colorResource(id = R.color.blue_D5E4E6),
                shape = RoundedCornerShape(20.dp)
            )
            //手指抬起时重置拖动目标
            .pointerInput(Unit) {
                // Never consumes anything, so the transform detector still receives the same
                // events; once any pointer goes up the target is cleared and the next gesture
                // hit-tests again.
                awaitPointerEventScope {
                    while (true) {
                        val event = awaitPointerEvent()
                        if (event.changes.any { it.changedToUp() }) {
                            draggingTarget = DraggingTarget.NONE
                        }
                    }
                }
            }
            .pointerInput(Unit) {
                // centroid and pan are in card pixels. The rotation value from the two-finger
                // gesture is ignored, so only the handles rotate.
                detectTransformGestures { centroid, pan, zoom, rotation ->
                    //判断点击区域
                    if (draggingTarget == DraggingTarget.NONE) {
                        // The QR hit area runs from the layout offset across scale × qrCodePx,
                        // e.g. offset (244, 244) at scale 1.5 covers 244..1012 on both axes.
                        val qrCodeBounds = Rect(
                            qrCodeOffset.x,
                            qrCodeOffset.y,
                            qrCodeOffset.x + qrCodeScale * qrCodePx,
                            qrCodeOffset.y + qrCodeScale * qrCodePx
                        )
                        // The text hit area uses the unscaled measured size and ignores textScale.
                        val textBounds = Rect(
                            textOffset.x,
                            textOffset.y,
                            textOffset.x + textEditWidth,
                            textOffset.y + textEditHeight,
                        )
                        // The QR code is tested first, so a touch where both areas overlap picks
                        // the QR code; a touch outside both leaves NONE and moves nothing.
                        val newTarget = when {
                            centroid.x in qrCodeBounds.left..qrCodeBounds.right && centroid.y in qrCodeBounds.top..qrCodeBounds.bottom -> DraggingTarget.QR_CODE
                            centroid.x in textBounds.left..textBounds.right && centroid.y in textBounds.top..textBounds.bottom -> DraggingTarget.TEXT
                            else -> DraggingTarget.NONE
                        }
                        draggingTarget = newTarget
                    }

                    //处理点击到的区域
                    when (draggingTarget) {
                        DraggingTarget.QR_CODE -> {
                            // Zoom multiplies the current scale, then the result is clamped to
                            // 0.5..scaleMax, e.g. 1.8 × 1.2 = 2.16 becomes 2.
                            qrCodeScale = (qrCodeScale * zoom).coerceIn(
                                0.5f,
                                scaleMax
                            )
                            //处理偏移范围
                            val tmp = qrCodeOffset + pan
                            // Because scaling pivots on the centre, the drawn box grows by this
                            // much on each side, so the layout offset must stay at least that far
                            // from the edges. With qrCodePx 512 and scale 1.5 it is 128, and in a
                            // 1000 px card X then ranges 128..360. Below scale 1 it turns
                            // negative, which lets the layout box leave the card while the drawn
                            // box stays inside.
                            val zoomOffset = qrCodePx * (qrCodeScale - 1) / 2
                            val minX = 0f + zoomOffset
                            // Y reuses the X limits because the card's content area is square:
                            // aspect ratio 1 with equal padding on all sides.
                            val minY = minX
                            // coerceAtLeast keeps the range valid for coerceIn, which throws when
                            // min exceeds max; a scaled QR code wider than the card then pins to
                            // minX.
                            val maxX = (maxWidth - qrCodePx - zoomOffset).coerceAtLeast(minX)
                            val maxY = maxX
                            qrCodeOffset = Offset(tmp.x.coerceIn(minX, maxX), tmp.y.coerceIn(minY, maxY))
                        }

                        DraggingTarget.TEXT -> {
                            textScale = (textScale * zoom).coerceIn(
                                0.5f,
                                scaleMax
                            )
                            //处理偏移范围
                            val tmp = textOffset + pan
                            // Same centre-pivot growth as for the QR code, but worked out
                            // separately per axis because the text box is not square.
                            val zoomWidthOffset = textEditWidth * (textScale - 1) / 2
                            val zoomHeightOffset = textEditHeight * (textScale - 1) / 2
                            val textMinX = 0f + zoomWidthOffset
                            val textMinY = 0f + zoomHeightOffset
                            val textMaxX = maxWidth - textEditWidth - zoomWidthOffset
                            val textMaxY = maxHeight - textEditHeight - zoomHeightOffset
                            // When the text box is larger than the card on an axis, the upper
                            // limit falls back to the lower one, so coerceIn gets a valid range
                            // and the box pins to the minimum.
                            textOffset = Offset(
                                x = tmp.x.coerceIn(
                                    textMinX,
                                    if (textMinX < textMaxX) textMaxX else textMinX
                                ),
                                y = tmp.y.coerceIn(
                                    textMinY,
                                    if (textMinY < textMaxY) textMaxY else textMinY
                                )
                            )
                        }

                        // A touch outside both elements changes nothing, but the callback below
                        // still runs and reports the unchanged values.
                        DraggingTarget.NONE -> {}
                    }

                    // The reported QR offset is the drawn top-left: the layout offset minus half
                    // the growth, e.g. (360, 360) at scale 1.5 gives 360 − 128 = (232, 232).
                    onCustomChange.invoke(
                        Offset(
                            qrCodeOffset.x - qrCodePx / 2 * (qrCodeScale - 1),
                            qrCodeOffset.y - qrCodePx / 2 * (qrCodeScale - 1),
                        ),
                        qrCodeScale,
                        qrCodeRotation,
                        Offset(
                            textOffset.x + textXOffset,
                            textOffset.y + textYOffset
                        ),
                        textScale,
                        textRotation
                    )
                }
            }
    ) {
        // These constraints come after the padding modifier, so they are the card's inner size in
        // pixels.
        val containerWidth = constraints.maxWidth.toFloat()
        val containerHeight = constraints.maxHeight.toFloat()
        maxWidth = containerWidth
        maxHeight = containerHeight

        // Runs once, on first composition, to centre the QR code, e.g. (1000 − 512) / 2 = 244 in a
        // 1000 px card. This first report passes textOffset as it stands, without the text padding
        // added.
        LaunchedEffect(Unit) {
            qrCodeOffset = Offset(
                (containerWidth - qrCodePx) / 2,
                (containerHeight - qrCodePx) / 2
            )
            onCustomChange.invoke(
                Offset(
                    qrCodeOffset.x - qrCodePx / 2 * (qrCodeScale - 1),
                    qrCodeOffset.y - qrCodePx / 2 * (qrCodeScale - 1),
                ),
                qrCodeScale,
                qrCodeRotation,
                textOffset,
                textScale,
                textRotation
            )
        }

        // Restarts whenever the measured text width changes, including the change from 0 when text
        // first appears. It re-centres the text horizontally and sets y to the card width minus a
        // third of qrCodePx, about 829 in a 1000 px card, replacing any earlier drag of the text.
        LaunchedEffect(key1 = textEditWidth) {
            textOffset = Offset(
                (containerWidth - textEditWidth) / 2,
                containerWidth - qrCodePx / 3
            )
            onCustomChange.invoke(
                Offset(
                    qrCodeOffset.x - qrCodePx / 2 * (qrCodeScale - 1),
                    qrCodeOffset.y - qrCodePx / 2 * (qrCodeScale - 1),
                ),
                qrCodeScale,
                qrCodeRotation,
                Offset(
                    textOffset.x + textXOffset,
                    textOffset.y + textYOffset
                ),
                textScale,
                textRotation
            )
        }
        //背景图
        if (bg != null) {
            // FillWidth scales the background to the card's width, and its height follows the
            // bitmap's aspect ratio.
            Image(
                bitmap = bg.asImageBitmap(),
                contentDescription = "背景图",
                contentScale = ContentScale.FillWidth,
                modifier = Modifier.fillMaxSize()
            )
        }
        //二维码
        Box(
            contentAlignment = Alignment.TopStart,
            modifier = Modifier
                .offset { IntOffset(qrCodeOffset.x.toInt(), qrCodeOffset.y.toInt()) }
                .graphicsLayer(
                    scaleX = qrCodeScale,
                    scaleY = qrCodeScale,
                    rotationZ = qrCodeRotation
                )
        ) {
            // This fixed 512 px bordered box sets the outer Box's size, so the outer Box's centre
            // is the pivot for its graphicsLayer scale and rotation.
            Box(
                contentAlignment = Alignment.TopStart,
                modifier = Modifier
                    .border(1.dp, colorResource(id = R.color.pink_FF2E97))
                    .size(qrCodeSize)
                    .onSizeChanged {

                    }
            ) {
                // The 8 dp padding keeps the bitmap inside the border.
                Image(
                    bitmap = qrCode.asImageBitmap(),
                    contentDescription = "二维码",
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(8.dp)
                )
            }

            //旋转按钮
            Box(
                contentAlignment = Alignment.TopStart,
                modifier = Modifier
                    .size(deleteIconSize)
                    .offset {
                        // Moves the handle half its size past the bottom-right corner so that its
                        // centre sits on the corner.
                        IntOffset(
                            deleteIconMarginPx.toInt(),
                            deleteIconMarginPx.toInt()
                        )
                    }
                    .align(Alignment.BottomEnd)
                    .pointerInput(Unit) {
                        // Consuming each change keeps the card's transform detector, which stops
                        // once it sees consumed changes, from also panning or zooming with this
                        // drag.
                        detectDragGestures { change, dragAmount ->
                            change.consume()
                            // Only horizontal drag counts: 30 px to the right adds 3 degrees.
                            // Vertical movement is ignored, and the angle is neither wrapped nor
                            // clamped.
                            qrCodeRotation += rotationDelta(dragAmount)

                            onCustomChange.invoke(
                                Offset(
                                    qrCodeOffset.x - qrCodePx / 2 * (qrCodeScale - 1),
                                    qrCodeOffset.y - qrCodePx / 2 * (qrCodeScale - 1),
                                ),
                                qrCodeScale,
                                qrCodeRotation,
                                Offset(
                                    textOffset.x + textXOffset,
                                    textOffset.y + textYOffset
                                ),
                                textScale,
                                textRotation
                            )
                        }
                    }
            ) {
                Image(
                    painter = painterResource(id = R.mipmap.ic_poster_rotation),
                    contentDescription = null,
                )
            }


        }

        //文本编辑框
        if (textContent.isNotEmpty()) {
            // Same transform order as the QR code: first the layout offset, then scale and
            // rotation around the box's centre.
            Box(
                modifier = Modifier
                    .offset { IntOffset(textOffset.x.toInt(), textOffset.y.toInt()) }
                    .graphicsLayer(
                        scaleX = textScale,
                        scaleY = textScale,
                        rotationZ = textRotation
                    )
            ) {
                Box(
                    contentAlignment = Alignment.TopStart,
                    modifier = Modifier
                        .border(1.dp, colorResource(id = R.color.pink_FF2E97))
                        .onSizeChanged {
                            // This is the layout size before graphicsLayer, so it excludes
                            // textScale; a change in width restarts the centring effect above.
                            textEditWidth = it.width
                            textEditHeight = it.height
                        }
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            onClick = {
                                onTextInput.invoke()
                            }
                        )
                ) {
                    Text(
                        text = textContent,
                        modifier = Modifier.padding(horizontal = 32.dp, vertical = 12.dp),
                        style = TextStyle(
                            color = colorResource(id = textColor),
                            fontSize = 14.sp,
                            fontWeight = FontWeight.W500
                        ),
                    )
                }


                //删除按钮
                Box(
                    contentAlignment = Alignment.TopStart,
                    modifier = Modifier
                        .size(deleteIconSize)
                        .align(Alignment.TopStart)
                        .offset {
                            // Pulls the clear button half its size up and to the left so its
                            // centre sits on the text box's top-left corner. Tapping it only calls
                            // onTextClear and leaves offsets and scales as they are.
                            IntOffset(
                                -deleteIconMarginPx.toInt(),
                                -deleteIconMarginPx.toInt()
                            )
                        }
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            onClick = {
                                onTextClear.invoke()
                            }
                        )
                ) {
                    Image(
                        painter = painterResource(id = R.mipmap.ic_custom_template_text_close),
                        contentDescription = null,
                    )
                }

                //旋转按钮
                Box(
                    contentAlignment = Alignment.TopStart,
                    modifier = Modifier
                        .size(deleteIconSize)
                        .align(Alignment.BottomEnd)
                        .offset {
                            IntOffset(
                                deleteIconMarginPx.toInt(),
                                deleteIconMarginPx.toInt()
                            )
                        }
                        .pointerInput(Unit) {
                            // Rotates only the text, with the same 0.1 degree per pixel rule and
                            // the same consumption as the QR handle.
                            detectDragGestures { change, dragAmount ->
                                change.consume()
                                textRotation += rotationDelta(dragAmount)

                                onCustomChange.invoke(
                                    Offset(
                                        qrCodeOffset.x - qrCodePx / 2 * (qrCodeScale - 1),
                                        qrCodeOffset.y - qrCodePx / 2 * (qrCodeScale - 1),
                                    ),
                                    qrCodeScale,
                                    qrCodeRotation,
                                    Offset(
                                        textOffset.x + textXOffset,
                                        textOffset.y + textYOffset
                                    ),
                                    textScale,
                                    textRotation
                                )
                            }
                        }
                ) {
                    Image(
                        painter = painterResource(id = R.mipmap.ic_custom_template_text_scale),
                        contentDescription = null,
                    )
                }
            }
        }

    }
}

//把横向拖动距离换算成旋转角度
private fun rotationDelta(dragAmount: Offset): Float = dragAmount.x * 0.1f
