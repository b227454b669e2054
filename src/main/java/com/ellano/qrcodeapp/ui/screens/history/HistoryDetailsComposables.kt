package com.ellano.qrcodeapp.ui.screens.history

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object HistoryDetailsComposables {

    /**
     * Adds 16.dp between detail items, wider than the 5.dp and 10.dp record list gaps. Held as one
     * shared instance.
     */
    val detailsSpacerLambda: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(16.dp))
    }
}
