/*
 * A composable list row that can be dragged left to uncover a delete icon lying beneath it, with
 * the drag distance capped at 80dp. One Animatable holds the horizontal offset in pixels. The drag
 * handlers write it, the foreground Box reads it to shift itself, and the content lambda receives
 * it. On release the row settles fully open or fully closed, and items whose type is
 * ContentType.Add ignore drags entirely.
 */
package com.ellano.qrcodeapp.ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import app.model.LiveCodeContentBean
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.ui.screens.live.ContentType
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/**
 * The content lambda is handed the current offset in pixels, which is 0 when closed and negative
 * when swiped open.
 */
@Composable
fun SwipeToDeleteItem(
    item: LiveCodeContentBean,
    onDelete: () -> Unit,
    content: @Composable (Float) -> Unit,
) {
    val swipeOffsetX = remember { Animatable(0f) }
    // The value is negated because opening is a leftward drag; at a density of 2.0 it comes to
    // -160px.
    val maxOffset = -with(LocalDensity.current) { 80.dp.toPx() }
    val coroutineScope = rememberCoroutineScope()

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .background(Color.Transparent)
            .pointerInput(item) {
                // Keying pointerInput on item restarts gesture detection whenever a different item
                // is passed in.
                detectHorizontalDragGestures(
                    onDragEnd = {
                        if (item.type != ContentType.Add) {
                            // animateTo suspends, so it runs in a coroutine launched from the
                            // composition's scope.
                            coroutineScope.launch {
                                // Past half of the delete area: stay open, otherwise close
                                if (swipeOffsetX.value < maxOffset / 2) {
                                    // With maxOffset at -160, releasing at -100 is below -80, so
                                    // the row opens to -160; releasing at -50 closes it to 0.
                                    swipeOffsetX.animateTo(maxOffset)
                                }else{
                                    swipeOffsetX.animateTo(0f)
                                }
                            }
                        }
                    },
                    onHorizontalDrag = { change, dragAmount ->
                        if (item.type != ContentType.Add) {
                            // Consuming the change keeps enclosing scrollables from also handling
                            // this drag.
                            change.consume()
                            coroutineScope.launch {
                                // snapTo moves without animation so the row tracks the finger, and
                                // coerceIn clamps the offset to between maxOffset and 0.
                                swipeOffsetX.snapTo((swipeOffsetX.value + dragAmount).coerceIn(maxOffset, 0f))
                            }
                        }

                    }
                )
            },
        contentAlignment = Alignment.TopStart
    ) {
        // This row is drawn first, so the offset foreground covers it until swiped.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp)
                .background(Color.White)
                .padding(end = 16.dp),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(R.mipmap.ic_live_code_content_remove),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .clickable {
                        // The offset is not reset here; removing the item is left to the caller.
                        onDelete()
                    }
            )
        }
        // Drawn after the delete row, this Box sits on top, and its negative offset slides it left
        // to uncover the icon.
        Box(
            modifier = Modifier
                .offset { IntOffset(swipeOffsetX.value.roundToInt(), 0) },
            contentAlignment = Alignment.TopStart
        ) {
            content(swipeOffsetX.value)
        }
    }
}
