/*
 * Shows a bottom-aligned contact editor panel over a dimmed full-screen scrim, and both layers
 * follow the same visible flag. When it enters composition it sends
 * LiveCodeEvent.LiveCodeDialogList to LiveCodeViewModel. It then wraps the given bean in a
 * ContactInputForm that reports a valid submit through onChecked, and a tap on the scrim calls
 * onDismiss. Nothing here changes visible, so the caller has to flip it for the dialog to close.
 */
package com.ellano.qrcodeapp.ui.widget.dialog

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.action.LiveCodeEvent
import app.model.LiveCodeContactBean
import com.ellano.qrcodeapp.viewmodel.LiveCodeViewModel

/**
 * The caller's modifier is applied only to the white panel Surface, not to the outer Box or the
 * scrim.
 */
@Composable
fun ContactInputDialog(
    visible: Boolean,
    data: LiveCodeContactBean,
    onDismiss: () -> Unit,
    onChecked: (LiveCodeContactBean) -> Unit,
    modifier: Modifier = Modifier.Companion
) {
    // viewModel() returns the instance held by the nearest ViewModelStoreOwner, so this dispatch
    // reaches the same LiveCodeViewModel other composables under that owner use.
    val viewModel = viewModel<LiveCodeViewModel>()
    val context = LocalContext.current
    // Keyed on Unit, so this runs once each time the dialog enters composition, not each time
    // visible toggles while it stays composed.
    LaunchedEffect(Unit) {
        viewModel.dispatchAction(LiveCodeEvent.LiveCodeDialogList)
    }
    Box(
        modifier = Modifier.Companion
            .fillMaxSize()
            .wrapContentSize(Alignment.Companion.BottomCenter),
        contentAlignment = Alignment.Companion.TopStart
    ) {
        // The scrim fades in and out over 300 ms and is removed from layout when hidden, so it
        // only catches taps while visible.
        AnimatedVisibility(
            visible = visible,
            enter = fadeIn(animationSpec = tween(300)),
            exit = fadeOut(animationSpec = tween(300))
        ) {
            // The interaction source is remembered and indication is null, so tapping the scrim
            // dismisses without showing a ripple.
            val interactionSource = remember { MutableInteractionSource() }
            Box(
                modifier = Modifier.Companion
                    .fillMaxSize()
                    .background(Color.Companion.Black.copy(alpha = 0.5f))
                    .clickable(interactionSource = interactionSource, indication = null) { onDismiss() }
            )
        }
        // 底部弹出的输入面板
        AnimatedVisibility(
            visible = visible,
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter),
            enter = slideInVertically(
                animationSpec = tween(300),
                initialOffsetY = { it }
            ) + fadeIn(
                animationSpec = tween(150)
            ),
            exit = slideOutVertically(
                animationSpec = tween(250),
                targetOffsetY = { it }
            ) + fadeOut(
                animationSpec = tween(150)
            )
        ) {
            // The horizontal and bottom padding lift the panel off the screen edges, and the slide
            // offsets above move it by its own full height.
            Surface(
                modifier = modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .padding(bottom = 20.dp),
                shape = RoundedCornerShape(20.dp),
                color = Color.Companion.White,
            ) {
                // A new ContactInputForm is built on each recomposition of this content, but it
                // wraps the same data instance, so edits already written into the bean are kept.
                ContactInputForm(data, context, onChecked).FormContent()
            }
        }
    }
}
