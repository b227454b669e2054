/*
 * Holds two shared composable lambdas that draw nothing: one ignores the tab positions it is
 * given, and one takes no input.
 */
package com.ellano.qrcodeapp.ui.screens.history

import androidx.compose.material3.TabPosition
import androidx.compose.runtime.Composable

internal object HistoryMakePageComposables {

    val tabPositionsLambda: @Composable (List<TabPosition>) -> Unit = { _ -> }

    val emptyContentLambda: @Composable () -> Unit = { }
}
