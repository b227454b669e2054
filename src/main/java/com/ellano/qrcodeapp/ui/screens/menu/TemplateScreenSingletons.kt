package com.ellano.qrcodeapp.ui.screens.menu

import androidx.compose.material3.TabPosition
import androidx.compose.runtime.Composable

// Shared empty composables used by the template screen's tab row
object TemplateScreenSingletons {
    // Draws no tab indicator
    val emptyIndicator: @Composable (List<TabPosition>) -> Unit = {}

    // Draws no divider
    val emptyDivider: @Composable () -> Unit = {}
}
