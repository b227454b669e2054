/*
 * Holds two composable lambdas that draw nothing, each built once inside a nested object and
 * re-exposed through a field of the outer object.
 */
package com.ellano.qrcodeapp.ui.components.beautify

import androidx.compose.material3.TabPosition
import androidx.compose.runtime.Composable

internal object ColorfulViewSingletons {
    val lambda1 = ColorfulTabLambda.lambda1
    val lambda2 = ColorfulContentLambda.lambda2

    internal object ColorfulTabLambda {
        /**
         * Takes a list of tab positions and ignores it, so the lambda fits a slot of that type
         * without emitting any UI.
         */
        val lambda1 = @Composable { _: List<TabPosition> ->
            // 空实现
        }
    }

    internal object ColorfulContentLambda {
        val lambda2 = @Composable {
            // 空实现
        }
    }
}
