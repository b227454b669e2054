/*
 * Exposes the menu list's fixed spacer item as a reusable lazy-item lambda.
 */
package com.ellano.qrcodeapp.ui.screens.menu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

object MineScreenComposables {
    val spacerLambda: @Composable LazyItemScope.() -> Unit = { with(MineSpacerLambda) { content() } }
}
