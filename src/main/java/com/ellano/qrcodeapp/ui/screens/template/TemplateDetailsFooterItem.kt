package com.ellano.qrcodeapp.ui.screens.template

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Last item of the template details list: keeps the buttons clear of the navigation bar. */
@Composable
internal fun TemplateDetailsFooterItem() {
    // The inset padding is added outside the 20dp height, so a 48dp navigation bar gives a 68dp
    // spacer.
    Spacer(modifier = Modifier.navigationBarsPadding().height(20.dp))
}
