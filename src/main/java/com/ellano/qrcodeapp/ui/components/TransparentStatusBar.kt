/*
 * Sets the status bar to transparent with dark icons through Accompanist's system UI controller.
 * It then fills the screen with an empty, unelevated surface in the theme background color.
 */
package com.ellano.qrcodeapp.ui.components

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.google.accompanist.systemuicontroller.rememberSystemUiController

@Composable
fun TransparentStatusBar() {
    val systemUiController = rememberSystemUiController()
    // This runs directly in the composable body, so it is applied again on every recomposition.
    systemUiController.setStatusBarColor(Color.Transparent, true)

    Surface(
        modifier = Modifier.fillMaxSize(),
        color = MaterialTheme.colorScheme.background,
        tonalElevation = 0.dp,
        shadowElevation = 0.dp
    ){

    }

}
