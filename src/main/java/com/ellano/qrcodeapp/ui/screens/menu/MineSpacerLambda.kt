/*
 * Supplies a blank 50 dp gap as an item in the menu's lazy list.
 */
package com.ellano.qrcodeapp.ui.screens.menu

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object MineSpacerLambda {
    @Composable
    fun LazyItemScope.content() {
        // Only the height is set, so the spacer has no width of its own.
        Spacer(modifier = Modifier.height(50.dp))
    }
}
