// Stand-in for the UltraSwipeRefresh Compose library (com.king.ultraswiperefresh, not served):
// only the API the app calls. Pulling down at the top past the header's height and letting go calls
// onRefresh; pulling up at the end past the footer's height, or a fling that reaches the end, calls
// onLoadMore. The callers set isRefreshing / isLoading themselves; while one is true the header or
// footer stays shown (the content is translated by the indicator's height) until they set it false.
package com.king.ultraswiperefresh

import androidx.compose.animation.core.animate
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.Velocity
import kotlinx.coroutines.launch

class UltraSwipeRefreshState {
    var isRefreshing: Boolean by mutableStateOf(false)
    var isLoading: Boolean by mutableStateOf(false)

    /** Pull distance in px: > 0 shows the header, < 0 shows the footer. */
    internal var offset by mutableFloatStateOf(0f)
}

@Composable
fun rememberUltraSwipeRefreshState(): UltraSwipeRefreshState = remember { UltraSwipeRefreshState() }

/** How the content moves while an indicator shows. */
enum class NestedScrollMode {
    /** The content is moved along with the indicator. */
    Translate
}

/**
 * headerScrollMode and footerScrollMode are ignored in this stub; the content always moves with
 * the indicator, even though the library offers other scroll modes.
 */
@Composable
fun UltraSwipeRefresh(
    state: UltraSwipeRefreshState,
    onRefresh: () -> Unit,
    onLoadMore: () -> Unit,
    modifier: Modifier = Modifier,
    refreshEnabled: Boolean = true,
    loadMoreEnabled: Boolean = true,
    headerScrollMode: NestedScrollMode = NestedScrollMode.Translate,
    footerScrollMode: NestedScrollMode = NestedScrollMode.Translate,
    headerIndicator: @Composable (UltraSwipeRefreshState) -> Unit = {},
    footerIndicator: @Composable (UltraSwipeRefreshState) -> Unit = {},
    content: @Composable () -> Unit,
) {
    val scope = rememberCoroutineScope()
    val refresh by rememberUpdatedState(onRefresh)
    val loadMore by rememberUpdatedState(onLoadMore)
    val canRefresh by rememberUpdatedState(refreshEnabled)
    val canLoadMore by rememberUpdatedState(loadMoreEnabled)
    var headerHeight by remember { mutableIntStateOf(0) }
    var footerHeight by remember { mutableIntStateOf(0) }

    // Where the pull rests: the header's height while refreshing, the footer's while loading.
    fun restingOffset(): Float = when {
        state.isRefreshing -> headerHeight.toFloat()
        state.isLoading -> -footerHeight.toFloat()
        else -> 0f
    }

    suspend fun settle() {
        animate(state.offset, restingOffset()) { value, _ -> state.offset = value }
    }

    fun idle() = !state.isRefreshing && !state.isLoading

    // Takes a drag step; returns the part used for pulling an indicator.
    fun pull(dy: Float, contentScrolled: Boolean): Float {
        if (!idle()) return 0f
        val offset = state.offset
        return when {
            // dragging back over a pulled indicator
            offset > 0f && dy < 0f -> { state.offset = maxOf(offset + dy, 0f); state.offset - offset }
            offset < 0f && dy > 0f -> { state.offset = minOf(offset + dy, 0f); state.offset - offset }
            contentScrolled -> 0f
            dy > 0f && canRefresh -> { state.offset = offset + dy / 2; dy }
            dy < 0f && canLoadMore -> { state.offset = offset + dy / 2; dy }
            else -> 0f
        }
    }

    suspend fun release() {
        if (idle()) {
            if (headerHeight > 0 && state.offset >= headerHeight && canRefresh) {
                refresh()
            } else if (footerHeight > 0 && -state.offset >= footerHeight && canLoadMore) {
                loadMore()
            }
        }
        settle()
    }

    val connection = remember(state) {
        object : NestedScrollConnection {
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                if (source != NestedScrollSource.UserInput || state.offset == 0f) return Offset.Zero
                return Offset(0f, pull(available.y, contentScrolled = true))
            }

            override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset {
                if (source != NestedScrollSource.UserInput) return Offset.Zero
                return Offset(0f, pull(available.y, contentScrolled = false))
            }

            override suspend fun onPreFling(available: Velocity): Velocity {
                if (state.offset == 0f) return Velocity.Zero
                release()
                return available
            }

            override suspend fun onPostFling(consumed: Velocity, available: Velocity): Velocity {
                // a fling that ran into the end of the content
                if (available.y < 0f && idle() && canLoadMore) loadMore()
                return Velocity.Zero
            }
        }
    }

    // Follows the callers' flags: shows the indicator when they start, hides it when they end.
    LaunchedEffect(state, state.isRefreshing, state.isLoading, headerHeight, footerHeight) {
        settle()
    }

    Box(
        modifier = modifier
            .clipToBounds()
            .nestedScroll(connection)
            // pulls on content that does not scroll itself (e.g. an empty list)
            .draggable(
                orientation = Orientation.Vertical,
                state = rememberDraggableState { delta -> pull(delta, contentScrolled = false) },
                onDragStopped = { scope.launch { release() } }
            )
    ) {
        Box(modifier = Modifier.graphicsLayer { translationY = state.offset }) {
            content()
        }
        Box(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .fillMaxWidth()
                .onSizeChanged { headerHeight = it.height }
                .graphicsLayer { translationY = state.offset - headerHeight },
            contentAlignment = Alignment.Center
        ) {
            headerIndicator(state)
        }
        Box(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .onSizeChanged { footerHeight = it.height }
                .graphicsLayer { translationY = state.offset + footerHeight },
            contentAlignment = Alignment.Center
        ) {
            footerIndicator(state)
        }
    }
}
