/*
 * Draws a horizontal slider on a Canvas: a rounded track, a fill covering a 0..1 fraction of it,
 * and a round thumb at the fill's end. Local dragProgress drives the drawing. A new external
 * progress overwrites it, and each drag move sets it from the pointer's x and reports it through
 * onValueChange.
 */
package com.ellano.qrcodeapp.ui.screens.barcode.view

import android.annotation.SuppressLint
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.ellano.qrcodeapp.R

@SuppressLint("UnusedBoxWithConstraintsScope")
@Composable
fun EmbedFontSizeSeekBar(
    modifier: Modifier = Modifier,
    progress: Float, // 初始值，0~1
    onValueChange: (Float) -> Unit
) {
    val trackColor = colorResource(id = R.color.blue_E9FCFE)
    val progressColor = colorResource(id = R.color.blue_94E6F6)
    val thumbColor = colorResource(id = R.color.blue_49C9E1)
    // The thumb radius also sets the box height and horizontal padding below, so changing it
    // resizes the whole control.
    val thumbRadius = 15.dp
    val trackHeight = 20.dp

    // 拖动时用这个作为即时UI
    var dragProgress by remember { mutableFloatStateOf(progress) }

    // 当 progress 外部更新时，同步到 dragProgress
    LaunchedEffect(progress) {
        dragProgress = progress
    }

    // Height is the thumb diameter (30dp), so the thumb fits vertically. The 7.5dp side padding is
    // half the radius, so at either end the thumb extends 7.5dp past the padded area.
    BoxWithConstraints(
        modifier = modifier
            .height(thumbRadius * 2)
            .padding(horizontal = thumbRadius / 2)
    ) {
        val density = LocalDensity.current
        // Width of the padded area, used to turn pointer x into a fraction. With 300px, x=150
        // gives 0.5, and x=-20 or x=400 clamp to 0 and 1.
        val widthPx = constraints.maxWidth.toFloat()
        val trackHeightPx = with(density) { trackHeight.toPx() }
        val thumbRadiusPx = with(density) { thumbRadius.toPx() }

        Canvas(
            modifier = Modifier
                .fillMaxSize()
                .pointerInput(Unit) {
                    detectDragGestures(
                        onDragStart = { offset ->
                            dragProgress = (offset.x / widthPx).coerceIn(0f, 1f)
                            onValueChange(dragProgress)
                        },
                        onDrag = { change, _ ->
                            dragProgress = (change.position.x / widthPx).coerceIn(0f, 1f)
                            onValueChange(dragProgress)
                        }
                    )
                }
        ) {
            // The Canvas fills the box, so w matches widthPx and a fraction maps back to the same
            // pixel the pointer was at.
            val w = size.width
            val h = size.height
            val trackRadius = trackHeightPx / 2

            // 绘制背景
            drawRoundRect(
                color = trackColor,
                topLeft = Offset(0f, (h - trackHeightPx) / 2),
                size = Size(w, trackHeightPx),
                cornerRadius = CornerRadius(trackRadius, trackRadius)
            )

            // 绘制已填色
            drawRoundRect(
                color = progressColor,
                topLeft = Offset(0f, (h - trackHeightPx) / 2),
                size = Size(w * dragProgress, trackHeightPx),
                cornerRadius = CornerRadius(trackRadius, trackRadius)
            )

            // 绘制拖动点
            drawCircle(
                color = thumbColor,
                radius = thumbRadiusPx,
                center = Offset(w * dragProgress, h / 2)
            )
        }
    }

}
