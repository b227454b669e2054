/*
 * Holds the backdrop content that LoadingDialog passes to its first AnimatedVisibility. It is a
 * full-screen black layer at 50% alpha that takes every tap, so the screen underneath cannot be
 * used while the dialog shows.
 */
package com.ellano.qrcodeapp.ui.widget.dialog

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

internal object LoadingDialogComposables {
    /**
     * The AnimatedVisibilityScope receiver lets this be passed directly as the content argument.
     * The empty onClick keeps touches from reaching content below, and the remembered interaction
     * source stays the same instance across recompositions.
     */
    val backdropContent: @Composable AnimatedVisibilityScope.() -> Unit = {
        val interactionSource = remember { MutableInteractionSource() }

        // Backdrop background color; clicks are consumed without any indication
        Box(
            Modifier
                .fillMaxSize()
                .background(Color.Black.copy(0.5f))
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onClick = {}
                )
        )
    }
}
