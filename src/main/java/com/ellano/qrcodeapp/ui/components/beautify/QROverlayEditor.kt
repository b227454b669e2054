/*
 * Draws a background bitmap and a QR bitmap on one canvas. The QR's position and scale live in
 * remembered state: the gesture handler writes it and the draw block reads it, so each gesture
 * step redraws the overlay. After each step the new offset is reported first, then the scale. The
 * canvas height follows the background's aspect ratio.
 */
package com.ellano.qrcodeapp.ui.components.beautify

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize

/**
 * Interactive overlay editor for placing and transforming a QR code bitmap
 * on top of a background image.
 *
 * Gestures supported: pan (drag) and pinch-to-zoom; the scale is kept
 * within 0.2..5. The offset is in pixels of the canvas.
 */
@Composable
fun QROverlayEditor(
    imageBitmap: ImageBitmap,
    qrBitmap: ImageBitmap,
    modifier: Modifier = Modifier,
    onCropOffsetChange: (Offset) -> Unit,
    onCropScaleChange: (Float) -> Unit
) {
    val context = LocalContext.current
    val density = LocalDensity.current
    // The QR starts at (100, 100). Callers hear of the position only after the first gesture, so
    // this starting value is never reported.
    var qrOffset by remember { mutableStateOf(Offset(100f, 100f)) }
    var qrScale by remember { mutableFloatStateOf(1f) }
    var layoutSize by remember { mutableStateOf(IntSize.Zero) }

    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        Canvas(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(imageBitmap.width.toFloat() / imageBitmap.height)
                .pointerInput(Unit) {
                    detectTransformGestures { centroid, pan, zoom, rotation ->
                        qrOffset += pan
                        // Zoom multiplies the current scale, so pinches compound. For example, a
                        // scale of 4 pinched by 1.5 gives 6, which is clamped to 5.
                        qrScale = (qrScale * zoom).coerceIn(0.2f, 5f)
                        // Pan is added without bounds, so the QR can be dragged past the canvas
                        // edges.
                        onCropOffsetChange(qrOffset)
                        onCropScaleChange(qrScale)
                    }
                }
                .onSizeChanged { size ->
                    layoutSize = size
                }
        ) {
            // The background is drawn first, at its own pixel size from the top-left, so the QR
            // drawn next sits on top.
            drawImage(imageBitmap)

            // Draw QR code overlay
            val scaledW = qrBitmap.width * qrScale
            // Both sides use one factor, which keeps the QR's proportions: a 200-pixel side at
            // scale 1.5 draws 300 pixels.
            val scaledH = qrBitmap.height * qrScale
            // Converting to integers truncates, so an offset x of 10.7 draws at 10.
            drawImage(
                image = qrBitmap,
                dstOffset = IntOffset(qrOffset.x.toInt(), qrOffset.y.toInt()),
                dstSize = androidx.compose.ui.unit.IntSize(
                    scaledW.toInt(),
                    scaledH.toInt()
                )
            )
        }
    }
}
