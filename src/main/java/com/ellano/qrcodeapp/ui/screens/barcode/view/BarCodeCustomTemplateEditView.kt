/*
 * Renders an editable template canvas: an optional background image, the bar code bitmap and a
 * text box that the user moves and zooms by touch. A raw pointer loop and a transform detector
 * share the drag target, which is picked from the gesture centroid at the start of each touch and
 * cleared when every finger lifts. Offsets, scales and rotations live in remembered state. After
 * each change, the bar code's scaled top-left and the text's glyph origin are passed to
 * onCustomChange. The text box reports its measured size back, and that size drives the hit test,
 * the clamping and the re-centring effect.
 */
package com.ellano.qrcodeapp.ui.screens.barcode.view

import android.annotation.SuppressLint
import android.graphics.Bitmap
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.asImageBitmap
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
import androidx.compose.ui.graphics.graphicsLayer
import com.ellano.qrcodeapp.R

@SuppressLint("UnusedBoxWithConstraintsScope")
@Composable
fun BarCodeCustomTemplateEditView(
  backgroundBitmap: Bitmap?,
  barCode: Bitmap,
  textContent: String,
  textColor: Int,
  onTextClear: () -> Unit,
  onTextInput: () -> Unit,
  onCustomChange: (Offset, Float, Float, Offset, Float, Float) -> Unit,
) {
  // Chosen once per touch and kept until all pointers lift, so a gesture that slides off its
  // element keeps moving it.
  var draggingTarget by remember { mutableStateOf(DragTarget.NONE) } // 当前拖动的元素
  // Layout offset of the unscaled bar code box. graphicsLayer scales around the box's centre, so
  // the visible top-left is this offset minus half the growth.
  var barCodeOffset by remember { mutableStateOf(Offset.Zero) }
  var barCodeScale by remember { mutableFloatStateOf(1f) }
  var barCodeRotation by remember { mutableFloatStateOf(0f) }
  var textOffset by remember { mutableStateOf(Offset.Zero) }
  var textScale by remember { mutableFloatStateOf(1f) }
  var textRotation by remember { mutableFloatStateOf(0f) }

  var bitmap by remember { mutableStateOf(barCode) }
  val barCodeWidthPx = bitmap.width
  val barCodeHeightPx = bitmap.height
  // Converted to dp so the bar code box shows the bitmap at one screen pixel per bitmap pixel.
  val barCodeWidthDp = LocalDensity.current.run { barCodeWidthPx.toDp() }
  val barCodeHeightDp = LocalDensity.current.run { barCodeHeightPx.toDp() }

  // Half of the 24dp handle size, used to centre the close and scale handles on the text box
  // corners.
  val density12 = LocalDensity.current.run { 12.dp.toPx() }
  // Upper zoom bound for the bar code, replaced once the canvas size is known.
  var scaleMax by remember { mutableFloatStateOf(2f) }
  // Canvas size in px, rewritten from the constraints whenever the content composes; the gesture
  // clamps read these values.
  var maxWidth by remember { mutableFloatStateOf(0f) }
  var maxHeight by remember { mutableFloatStateOf(0f) }
  // Unscaled layout size of the text box, padding included, as measured by onSizeChanged.
  var textEditWidth by remember { mutableIntStateOf(0) }
  var textEditHeight by remember { mutableIntStateOf(0) }
  // These match the Text padding, so adding them to textOffset gives where the text itself starts.
  val textXOffset = LocalDensity.current.run { 32.dp.toPx() }
  val textYOffset = LocalDensity.current.run { 12.dp.toPx() }

  BoxWithConstraints(
    Modifier
      .fillMaxWidth()
      .aspectRatio(1.2884616f)
      .padding(20.dp, 20.dp)
      .background(colorResource(R.color.blue_D5E4E6), RoundedCornerShape(0.dp))
      .pointerInput(Unit) {
        // Observes every event without consuming it. Once no pointer is down the target resets, so
        // the next gesture hit-tests afresh.
        awaitPointerEventScope {
          // 手指全部抬起后 清除当前拖动的元素
          while (true) {
            val event = awaitPointerEvent()
            if (event.changes.none { it.pressed }) {
              draggingTarget = DragTarget.NONE
            }
          }
        }
      }
      .then(
        Modifier.pointerInput(Unit) {
          // Keyed on Unit, this coroutine is not restarted on recomposition. State-backed vars are
          // read at their current values, while plain vals such as the pixel sizes come from the
          // composition that created it.
          detectTransformGestures { centroid, pan, zoom, _ ->
            if (draggingTarget == DragTarget.NONE) {
              // 根据手势中心点判断拖动的元素
              var target = DragTarget.NONE
              val x = centroid.x
              val y = centroid.y
              val barCodeRect = Rect(
                barCodeOffset.x,
                barCodeOffset.y,
                barCodeOffset.x + barCodeScale * barCodeWidthPx,
                barCodeOffset.y + barCodeWidthPx * barCodeScale
              )
              val textRect = Rect(
                textOffset.x,
                textOffset.y,
                textOffset.x + textEditWidth,
                textOffset.y + textEditHeight
              )
              // 文本范围的调试描述
              val textRange =
                "text的范围 x=>${textOffset.x} y=>${textOffset.y} right=>${textOffset.x + textEditWidth} bottom=>${textOffset.y + textEditHeight}"
              // Text is tested first, so it wins where the two rectangles overlap. A centroid
              // outside both leaves the target NONE, and the gesture moves nothing.
              if (x in textRect.left..textRect.right && y in textRect.top..textRect.bottom) {
                target = DragTarget.TEXT
              } else if (x in barCodeRect.left..barCodeRect.right && y in barCodeRect.top..barCodeRect.bottom) {
                target = DragTarget.BAR_CODE
              }
              draggingTarget = target
            }

            // Zoom is applied before the offset clamp because the allowed range depends on the new
            // scale.
            when (draggingTarget) {
              DragTarget.BAR_CODE -> {
                // 平移二维码
                barCodeScale = (barCodeScale * zoom).coerceIn(0.5f, scaleMax)
                val newOffset = barCodeOffset + pan
                val scaleDiff = barCodeScale - 1
                // The box grows around its centre, so each side extends by half of scaleDiff times
                // the size. Example: width 200 at scale 1.5 gives halfExtraWidth 50, so x is kept
                // in 50..(maxWidth − 250).
                val halfExtraWidth = scaleDiff * barCodeWidthPx / 2
                val halfExtraHeight = scaleDiff * barCodeHeightPx / 2
                val minX = halfExtraWidth + 0f
                val maxX = maxWidth - barCodeWidthPx - halfExtraWidth
                val minY = 0f + halfExtraHeight
                val maxY = maxHeight - barCodeHeightPx - halfExtraHeight
                // maxOf keeps the upper bound no smaller than the lower one. coerceIn throws on an
                // empty range, which would occur when the scaled element is wider or taller than
                // the canvas.
                barCodeOffset = Offset(
                  newOffset.x.coerceIn(minX, maxOf(minX, maxX)),
                  newOffset.y.coerceIn(minY, maxOf(minY, maxY))
                )
              }

              DragTarget.TEXT -> {
                // Uses the same centre-based clamp as the bar code, but with the measured text box
                // size and a fixed 0.5..1.5 zoom range.
                textScale = (textScale * zoom).coerceIn(0.5f, 1.5f)
                val newOffset = textOffset + pan
                val scaleDiff = textScale - 1
                val halfExtraWidth = textEditWidth * scaleDiff / 2
                val halfExtraHeight = scaleDiff * textEditHeight / 2
                val minX = halfExtraWidth + 0f
                val maxX = maxWidth - textEditWidth - halfExtraWidth
                val minY = 0f + halfExtraHeight
                val maxY = maxHeight - textEditHeight - halfExtraHeight
                textOffset = Offset(
                  newOffset.x.coerceIn(minX, maxOf(minX, maxX)),
                  newOffset.y.coerceIn(minY, maxOf(minY, maxY))
                )
              }

              DragTarget.NONE -> {}
            }

            // 缩放以中心为原点 换算成左上角坐标
            val halfBarCodeWidth = (barCodeWidthPx / 2).toFloat()
            val halfBarCodeHeight = (barCodeHeightPx / 2).toFloat()
            // Example: offset (100, 100), a 200×200 bitmap and scale 1.5 give a top-left of (50,
            // 50). The halves use integer division, so an odd width of 201 counts as 100.
            val barCodeTopLeft = Offset(
              barCodeOffset.x - (barCodeScale - 1) * halfBarCodeWidth,
              barCodeOffset.y - halfBarCodeHeight * (barCodeScale - 1)
            )
            val textPosition = Offset(textOffset.x + textXOffset, textOffset.y + textYOffset)
            // Called on every transform event, even when the target is NONE and nothing moved.
            onCustomChange(
              barCodeTopLeft,
              barCodeScale,
              barCodeRotation,
              textPosition,
              textScale,
              textRotation
            )
          }
        }
      )
  ) {
    val constraintsWidth = constraints.maxWidth.toFloat()
    val constraintsHeight = constraints.maxHeight.toFloat()
    // Written during composition so the gesture coroutine, which reads these states, clamps
    // against the current inner size.
    maxWidth = constraintsWidth
    maxHeight = constraintsHeight
    // Runs once after the first composition. It re-applies barCode, sets scaleMax so the zoomed
    // width matches the shorter canvas side (a 600×465 canvas and a 200px bitmap give 2.325), and
    // reports the starting state.
    LaunchedEffect(Unit) {
      bitmap = barCode
      scaleMax = minOf(constraintsWidth, constraintsHeight) / barCodeWidthPx
      onCustomChange(
        barCodeOffset,
        barCodeScale,
        barCodeRotation,
        textOffset,
        textScale,
        textRotation
      )
    }

    //改变文本之后 重置坐标
    LaunchedEffect(key1 = textEditWidth) {
      // Runs first with width 0, then again whenever the measured text width changes; new text of
      // the same width keeps its position. It centres the box horizontally and puts its top at the
      // bitmap height, e.g. canvas 600 and box 200 give x 200.
      textOffset = Offset((constraintsWidth - textEditWidth) / 2f, barCodeHeightPx.toFloat())
      textScale = 1f
      textRotation = 0f
      // The code is reported by its scaled top-left, as the gestures report it.
      onCustomChange(
        barCodeOffset - Offset((barCodeScale - 1) * (barCodeWidthPx / 2), (barCodeScale - 1) * (barCodeHeightPx / 2)),
        barCodeScale,
        barCodeRotation,
        Offset(textOffset.x + textXOffset, textOffset.y + textYOffset),
        textScale,
        textRotation
      )
    }

    // Drawn first so the bar code and text boxes sit above it.
    if (backgroundBitmap != null) {
      Image(
        bitmap = backgroundBitmap.asImageBitmap(),
        contentDescription = "背景图",
        modifier = Modifier.fillMaxSize(),
        contentScale = ContentScale.FillWidth
      )
    }

    //二维码
    Box(
      modifier = Modifier
        .offset { IntOffset(barCodeOffset.x.toInt(), barCodeOffset.y.toInt()) }
        .graphicsLayer(
          scaleX = barCodeScale,
          scaleY = barCodeScale,
          rotationZ = barCodeRotation
        )
    ) {
      // The enclosing offset is applied before graphicsLayer, so scaling and rotation happen
      // around the box's centre while its layout position stays at barCodeOffset.
      Box(
        modifier = Modifier
          .border(1.dp, colorResource(R.color.pink_FF2E97))
          .size(barCodeWidthDp, barCodeHeightDp)
          .onSizeChanged { }
      ) {
        Image(
          bitmap = bitmap.asImageBitmap(),
          contentDescription = "二维码",
          modifier = Modifier
            .fillMaxSize()
            .padding(1.dp)
        )
      }
    }

    // With empty text no text box is laid out, so textEditWidth and textEditHeight keep their last
    // values.
    if (textContent.isNotEmpty()) {
      Box(
        modifier = Modifier
          .offset { IntOffset(textOffset.x.toInt(), textOffset.y.toInt()) }
          .graphicsLayer(
            textScale,
            textScale,
            rotationZ = textRotation
          )
      ) {
        Box(
          modifier = Modifier
            .border(1.dp, colorResource(R.color.pink_FF2E97))
            .onSizeChanged {
              // This is the layout size before graphicsLayer scaling. Changes here feed the hit
              // test, the clamps and the re-centring effect.
              textEditWidth = it.width
              textEditHeight = it.height
            }
            .clickable(
              interactionSource = remember { MutableInteractionSource() },
              indication = null,
              onClick = { onTextInput() }
            )
        ) {
          Text(
            text = textContent,
            modifier = Modifier.padding(32.dp, 12.dp),
            style = TextStyle(
              color = colorResource(id = textColor),
              fontSize = 14.sp,
              fontWeight = FontWeight.W500
            )
          )
        }

        // Close handle, offset by half its size so it is centred on the text box's top-left
        // corner.
        Box(
          modifier = Modifier
            .size(24.dp)
            .align(Alignment.TopStart)
            .offset { IntOffset(-density12.toInt(), -density12.toInt()) }
            .clickable(
              onClick = { onTextClear() },
              interactionSource = remember { MutableInteractionSource() },
              indication = null
            )
        ) {
          Image(painterResource(id = R.mipmap.ic_custom_template_text_close), null)
        }

        Box(
          modifier = Modifier
            .size(24.dp)
            .align(Alignment.BottomEnd)
            .offset { IntOffset(density12.toInt(), density12.toInt()) }
            .pointerInput(Unit) {
              // Consuming the change makes the ancestor transform detector see a consumed event
              // and stop, so dragging this handle resizes the text without also panning it. Each
              // pixel of horizontal drag adds 0.1 to the scale, so 5px right takes 1.0 to 1.5.
              detectDragGestures { change, dragAmount ->
                change.consume()
                // 拖动缩放文本
                textScale = (textScale + horizontalStep(dragAmount)).coerceIn(0.5f, 1.5f)
                val halfBarCodeWidth = (barCodeWidthPx / 2).toFloat()
                val halfBarCodeHeight = (barCodeHeightPx / 2).toFloat()
                // Reports using the same top-left and glyph-origin conversions as the transform
                // handler.
                onCustomChange(
                  Offset(
                    barCodeOffset.x - (barCodeScale - 1) * halfBarCodeWidth,
                    barCodeOffset.y - halfBarCodeHeight * (barCodeScale - 1)
                  ),
                  barCodeScale,
                  barCodeRotation,
                  Offset(textOffset.x + textXOffset, textOffset.y + textYOffset),
                  textScale,
                  textRotation
                )
              }
            }
        ) {
          Image(painterResource(id = R.mipmap.ic_custom_template_text_scale), null)
        }
      }
    }
  }
}

// 水平位移的十分之一
internal fun horizontalStep(offset: Offset): Float = offset.x * 0.1f
