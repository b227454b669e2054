/*
 * Lays a QR code bitmap over a background bitmap and lets the user place it: pan and pinch
 * anywhere on the screen move and scale the code, and dragging a small handle at its bottom-end
 * corner rotates it. A fit step runs once and works out how the background is drawn, the pixel
 * bounds of the visible picture, the largest allowed scale and the margins beside the picture. The
 * gesture handlers clamp position and scale to those bounds. Each change is pushed to onChange as
 * the scaled code's top-left corner, scale, rotation, the two margins and the unscaled code width
 * in pixels.
 */
package com.ellano.qrcodeapp.ui.screens.make

import android.annotation.SuppressLint
import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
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
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.ellano.qrcodeapp.R

@SuppressLint("UnusedBoxWithConstraintsScope")
@Composable
fun QRCodeEditor(
    background: Bitmap,
    qrCode: Bitmap,
    onChange: (offset: Offset, scale: Float, rotation: Float, padLR:Float, padTD:Float, qrCodeSize: Float) -> Unit
){
    // Layout position of the unscaled code box in pixels. Scaling happens around the box centre,
    // so the drawn box reaches past this point by half its growth on each side.
    var offset by remember { mutableStateOf(Offset.Zero) }
    // Degrees, with positive meaning clockwise as graphicsLayer uses it. Only the corner handle
    // changes it, and it is never clamped.
    var rotation by remember { mutableFloatStateOf(0f) }
    var scale by remember { mutableFloatStateOf(1f) }
    var isDraggingCorner by remember { mutableStateOf(false) }
    val initialDensity = LocalDensity.current
    // 512 pixels are turned into dp, so the box starts 512 px wide on any density. The fit step
    // may shrink it.
    var qrCodeSize by remember { mutableStateOf(with(initialDensity) { 512.toDp() }) }
    // The same width in pixels, kept in step with qrCodeSize. All the bound maths uses it, and it
    // is the last value sent to onChange.
    var qrCodePx by remember { mutableFloatStateOf(with(initialDensity) { qrCodeSize.toPx() }) }
    val configuration = LocalConfiguration.current
    val density = LocalDensity.current
    val screenWidthPx = with(density) {
        configuration.screenWidthDp.dp.toPx()
    }
    // The height is taken as 80dp less than the configured screen height, and all vertical fit
    // maths uses this reduced value.
    val screenHeightPx = with(density) {
        configuration.screenHeightDp.dp.toPx() - 80.dp.toPx()
    }
    var contentScale by remember {
        mutableStateOf(ContentScale.FillWidth)
    }
    // Empty margin on each side between the screen edge and the picture, sent to onChange as padLR
    // and padTD.
    var emptyWidth by remember {
        mutableFloatStateOf(0f)
    }
    var emptyHeight by remember {
        mutableFloatStateOf(0f)
    }
    // startOffset to endOffset and topOffset to bottomOffset are the pixel ranges where the
    // picture actually shows. The fit step sets them, and the gesture handler keeps the code
    // inside them.
    var startOffset by remember {
        mutableFloatStateOf(0f)
    }
    var topOffset by remember {
        mutableFloatStateOf(0f)
    }
    var endOffset by remember {
        mutableFloatStateOf(0f)
    }
    var bottomOffset by remember {
        mutableFloatStateOf(0f)
    }
    // Upper scale bound, which stays 2 until the fit step replaces it.
    var scaleMax by remember {
        mutableFloatStateOf(2f)
    }
    // Fit the background: tall images that overflow fill the height, all others fill the width
    LaunchedEffect(key1 = Unit){
        // Height-to-width ratio of the background, so above 1 means portrait. For example, a
        // 1000x3000 image gives 3.
        val scaleType2 = background.height.toFloat()/background.width
        if(scaleType2 > 1){
            val bgWidth = screenWidthPx * scaleType2
            // bgWidth is really the picture height if it filled the width. For example, with a
            // 1080x2000 screen and ratio 3 it is 3240, which is at least 2000, so the picture
            // fills the height instead.
            if (bgWidth >= screenHeightPx){
                contentScale = ContentScale.FillHeight
                // Displayed width under FillHeight, centred horizontally. In the example that is
                // 2000/3 ≈ 666.7, so the picture spans from about 206.7 to 873.3.
                val w = screenHeightPx / scaleType2
                scaleMax = w / qrCodePx
                startOffset = ((screenWidthPx - w) /2f).coerceAtLeast(0f)
                endOffset = startOffset + w
                topOffset = 0f
                bottomOffset = screenHeightPx
                emptyWidth = (screenWidthPx - w) / 2
                emptyHeight = 0f
                // Shrinks the code by the same factor the picture is narrower than the screen,
                // about 0.62 here, so 512 px becomes about 316 px.
                val ratio = w / screenWidthPx
                qrCodePx *= ratio
                qrCodeSize *= ratio
            } else {
                contentScale = ContentScale.FillWidth
                scaleMax = screenWidthPx / qrCodePx
                // A portrait picture that fits at full width is centred vertically.
                val h = screenWidthPx * scaleType2
                startOffset = 0f
                endOffset = screenWidthPx
                topOffset = ((screenHeightPx - h) / 2f).coerceAtLeast(0f)
                bottomOffset = topOffset + h
                emptyWidth = 0f
                emptyHeight = (screenHeightPx - h) / 2
            }
        } else {
            // Landscape and square pictures fill the width and are centred vertically. For
            // example, a 2000x1000 image on 1080x2000 gives h = 540, spanning from 730 to 1270.
            contentScale = ContentScale.FillWidth
            startOffset = 0f
            endOffset = screenWidthPx
            val h = screenWidthPx * scaleType2
            topOffset = ((screenHeightPx - h) / 2f).coerceAtLeast(0f)
            bottomOffset = topOffset + h
            if(scaleType2 == 1f){
                scaleMax = screenWidthPx / qrCodePx
                emptyWidth = 0f
                emptyHeight = (screenHeightPx - screenWidthPx) / 2
            } else {
                // The landscape bound comes from the picture height, here 540/512 ≈ 1.05, so the
                // code cannot grow taller than the picture.
                scaleMax = h / qrCodePx
                emptyWidth = 0f
                emptyHeight = (screenHeightPx - h) / 2
            }
        }
    }
    BoxWithConstraints(modifier = Modifier
        .fillMaxSize()
        .background(Color.Black)
        .pointerInput(Unit) {
            // The centroid and rotation arguments are ignored, so a two-finger twist does not
            // rotate the code.
            detectTransformGestures { _, pan, zoom, _ ->
                if (!isDraggingCorner) {
                    // minOf keeps the lower bound at or below scaleMax, because coerceIn throws on
                    // an empty range. With a scaleMax of 0.3 the scale is pinned at 0.3.
                    scale = (scale * zoom).coerceIn(minOf(0.5f, scaleMax), scaleMax)
                    val newOffset = offset + pan

                    // p is how far the scaled box reaches past its layout box on each side. For
                    // example, at 512 px and scale 1.5, p = 128, so with a 0 to 1080 range x must
                    // stay within 128 to 440.
                    val p = (scale - 1f) * qrCodePx / 2f
                    val min1 = startOffset + p
                    // maxOf keeps the range non-empty when the scaled box is larger than the
                    // picture, in which case the position is pinned to the minimum.
                    val max1 = maxOf(min1, endOffset - qrCodePx - p)
                    val min2 = topOffset + p
                    val max2 = maxOf(min2, bottomOffset - qrCodePx - p)

                    offset = Offset(
                        x = newOffset.x.coerceIn(min1, max1),
                        y = newOffset.y.coerceIn(min2, max2)
                    )
                    // Reports offset minus p, which is the drawn top-left corner at this scale.
                    // Rotation is sent separately and is not part of this point.
                    onChange(
                        Offset(
                            offset.x - qrCodePx / 2f * (scale - 1),
                            offset.y - qrCodePx / 2f * (scale - 1)
                        ),
                        scale,
                        rotation,
                        emptyWidth,
                        emptyHeight,
                        qrCodePx
                    )
                }
            }
        }) {
        val parentWidth = constraints.maxWidth.toFloat()
        val parentHeight = constraints.maxHeight.toFloat()
        // Centres the code once in the parent and reports that start. Scale is still 1 here, so p
        // is 0 and no correction is needed.
        LaunchedEffect(key1 = Unit) {
            offset = Offset(
                x = (parentWidth - qrCodePx) / 2f,
                y = (parentHeight - qrCodePx) / 2f
            )
            onChange(
                offset,
                scale,
                rotation,
                emptyWidth,
                emptyHeight,
                qrCodePx
            )
        }
        // The background is drawn with the content scale chosen by the fit step, and Image centres
        // it by default, matching the centred bounds.
        Image(
            bitmap = background.asImageBitmap(),
            contentDescription = "背景图",
            modifier = Modifier
                .fillMaxSize(),
            contentScale = contentScale
        )

        // The offset lambda reads state at placement. graphicsLayer comes after it, so scale and
        // rotation apply about the box centre at that spot, and the border turns with the code.
        Box(
            modifier = Modifier
                .offset { IntOffset(offset.x.toInt(), offset.y.toInt()) }
                .graphicsLayer(
                    scaleX = scale,
                    scaleY = scale,
                    rotationZ = rotation
                )
                .border(1.dp, colorResource(id = R.color.pink_FF2E97))
                .size(qrCodeSize)
                .onSizeChanged { },
            contentAlignment = Alignment.TopStart
        ) {
            Image(
                bitmap = qrCode.asImageBitmap(),
                contentDescription = "二维码",
                modifier = Modifier
                    .fillMaxSize()
                    .padding(8.dp)
            )

            // A 25dp handle sits inside the transformed box, so it moves, scales and turns with
            // the code.
            Box(
                modifier = Modifier
                    .size(25.dp)
                    .align(Alignment.BottomEnd)
                    .pointerInput(Unit) {
                        // Starting the drag sets the flag, so the outer detector ignores pan and
                        // zoom. Both the end and cancel callbacks clear it, otherwise pan and zoom
                        // would stay blocked.
                        detectDragGestures(
                            onDragStart = {
                                isDraggingCorner = true
                            },
                            onDrag = { change, dragAmount ->
                                rotation -= dragAmount.toScale()
                                onChange(
                                    Offset(
                                        offset.x - qrCodePx / 2f * (scale - 1),
                                        offset.y - qrCodePx / 2f * (scale - 1)
                                    ),
                                    scale,
                                    rotation,
                                    emptyWidth,
                                    emptyHeight,
                                    qrCodePx
                                )
                            },
                            onDragEnd = {
                                isDraggingCorner = false
                            },
                            onDragCancel = {
                                isDraggingCorner = false
                            }
                        )
                    }
            ) {
                Image(
                    painter = painterResource(id = R.mipmap.ic_poster_rotation),
                    contentDescription = null
                )
            }
        }
    }
}

/**
 * Turns a drag into degrees using only x. For example, 50 px to the right gives 5, which is
 * subtracted, so the code turns counter-clockwise. Vertical movement is ignored.
 */
private fun Offset.toScale(): Float {
    return x * 0.1f
}
