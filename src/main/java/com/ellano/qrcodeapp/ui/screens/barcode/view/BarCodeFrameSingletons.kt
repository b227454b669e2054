/*
 * Holds two shared composable lambdas that draw nothing; as object properties, each is created
 * once.
 */
package com.ellano.qrcodeapp.ui.screens.barcode.view

import androidx.compose.material3.TabPosition
import androidx.compose.runtime.Composable

internal object BarCodeFrameSingletons {
    /**
     * Ignores the tab positions it is given.
     */
    val tabIndicatorsContent: (@Composable (tabPositions: List<TabPosition>) -> Unit) = @Composable {
        }

    val placeholderContent: (@Composable () -> Unit) = @Composable {

        }
}
