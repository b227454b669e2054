package com.ellano.qrcodeapp.ui.screens.make

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * 海报铺满宽度，二维码按原尺寸叠在海报左上角，可拖动、缩放、旋转。每次手势后回报
 * 二维码左上角的偏移（像素）、缩放、旋转角度，以及海报在区域里的原点（0, 0）与底部留白（0）。
 */
@Composable
fun DraggablePoster(
    posterBitmap: Bitmap,
    qrcodeBitmap: Bitmap,
    onGestureUpdate: (Offset, Float, Float, Float, Float, Float) -> Unit
) {
    // Offset, scale and rotation are held with remember only, so they start again at zero offset,
    // scale 1 and no rotation whenever this composable leaves the composition.
    var offset by remember { mutableStateOf(Offset.Zero) }
    var scale by remember { mutableFloatStateOf(1f) }
    var rotation by remember { mutableFloatStateOf(0f) }
    val density = LocalDensity.current
    val qrWidth = qrcodeBitmap.width.toFloat()
    val qrHeight = qrcodeBitmap.height.toFloat()

    Box(modifier = Modifier.fillMaxSize()) {
        Image(
            bitmap = posterBitmap.asImageBitmap(),
            contentDescription = null,
            modifier = Modifier.fillMaxWidth(),
            contentScale = ContentScale.FillWidth
        )
        Image(
            bitmap = qrcodeBitmap.asImageBitmap(),
            contentDescription = "二维码",
            modifier = Modifier
                // 缩放、旋转绕二维码中心，左上角仍落在 offset 处（与合成海报时一致）
                .offset {
                    // The graphics layer scales around the centre, so this shift keeps the scaled
                    // top-left corner at offset. For example, width 200 at scale 1.5 shifts the
                    // layout 50 px right, and the 300 px wide image then starts back at offset.x.
                    IntOffset(
                        (offset.x + qrWidth * (scale - 1) / 2).roundToInt(),
                        (offset.y + qrHeight * (scale - 1) / 2).roundToInt()
                    )
                }
                .size(with(density) { qrWidth.toDp() }, with(density) { qrHeight.toDp() })
                .graphicsLayer {
                    scaleX = scale
                    scaleY = scale
                    rotationZ = rotation
                }
                .pointerInput(Unit) {
                    detectTransformGestures { _, pan, zoom, angle ->
                        val rad = rotation * PI.toFloat() / 180f
                        // The pointer input sits after the graphics layer, so pan arrives in the
                        // scaled and rotated local frame. Scaling and then rotating it turns it
                        // into parent pixels. The current rotation and scale are used, before this
                        // event's zoom and angle are applied.
                        val p = pan * scale
                        offset += Offset(
                            p.x * cos(rad) - p.y * sin(rad),
                            p.x * sin(rad) + p.y * cos(rad)
                        )
                        scale *= zoom
                        rotation += angle
                        // The last three values are always 0: the poster's origin (0, 0) and its
                        // bottom margin.
                        onGestureUpdate(offset, scale, rotation, 0f, 0f, 0f)
                    }
                }
        )
    }
}
