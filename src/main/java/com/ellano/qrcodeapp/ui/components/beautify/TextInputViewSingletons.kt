/*
 * Provides two composable lambdas with empty bodies, each defined once in its own nested object
 * and reachable as a field of the outer object.
 */
package com.ellano.qrcodeapp.ui.components.beautify

import androidx.compose.material3.TabPosition
import androidx.compose.runtime.Composable

internal object TextInputViewSingletons {
    val lambda1 = TextInputTabLambda.lambda1
    val lambda2 = TextInputContentLambda.lambda2

    internal object TextInputTabLambda {
        /**
         * The tab-position list is accepted but unused, so calling this lambda emits nothing.
         */
        val lambda1 = @Composable { _: List<TabPosition> ->
            // 空实现
        }
    }

    internal object TextInputContentLambda {
        val lambda2 = @Composable {
            // 空实现
        }
    }
}
