/*
 * Renders a row that can be dragged left to uncover a delete icon underneath. One Animatable holds
 * the horizontal offset in pixels. Drag events snap it within the range from -80dp to zero.
 * Releasing the drag animates it fully open or fully closed, depending on whether it passed
 * halfway. The offset shifts the content box and is also passed to the content lambda so callers
 * can react to the swipe, and tapping the uncovered icon calls onDelete.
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
import model.MessageBean as Message
import com.ellano.qrcodeapp.R
import kotlin.math.roundToInt
import kotlinx.coroutines.launch

@Composable
fun SwipeToDeleteMessageItem(
    item: Message,
    onDelete: () -> Unit,
    content: @Composable (Float) -> Unit // 只需offsetX
) {
    val density = LocalDensity.current
    // Kept across recompositions; zero means closed, maxOffset means fully open.
    val swipeOffsetX = remember { Animatable(0f) }
    // Negative because the content slides left; at density 2.0 this is -160px.
    val maxOffset = with(density) { -80.dp.toPx() }
    val scope = rememberCoroutineScope()

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .pointerInput(item) {
                detectHorizontalDragGestures(
                    onDragEnd = {
                        scope.launch {
                            // Halfway decides the snap: with maxOffset -160, a release at -90
                            // opens (since -90 < -80), while a release at -70 closes.
                            if (swipeOffsetX.value < maxOffset / 2) {
                                swipeOffsetX.animateTo(maxOffset)
                            } else {
                                swipeOffsetX.animateTo(0f)
                            }
                        }
                    },
                    onHorizontalDrag = { change, dragAmount ->
                        change.consume()
                        scope.launch {
                            // Clamped so the row can't move right of its rest position or past the
                            // open width; -150 plus a drag of -30 gives -160.
                            val newOffset = (swipeOffsetX.value + dragAmount).coerceIn(maxOffset, 0f)
                            // snapTo suspends, hence the launch, and it jumps without animating so
                            // the content tracks the finger.
                            swipeOffsetX.snapTo(newOffset)
                        }
                    }
                )
            },
        contentAlignment = Alignment.TopStart
    ) {
        // 删除按钮区域
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(72.dp)
                .background(Color.White)
                .padding(end = 32.dp),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Sits in the Row drawn first, so the content box declared after it covers the icon
            // until swiped aside.
            Image(
                painter = painterResource(id = R.mipmap.ic_message_delete),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .clickable {
                        onDelete()
                    }
            )
        }

        // 消息内容区域
        Box(
            modifier = Modifier.offset { IntOffset(swipeOffsetX.value.roundToInt(), 0) }
        ) {
            // Receives the raw pixel offset, from maxOffset up to 0f.
            content(swipeOffsetX.value)
        }
    }
}
