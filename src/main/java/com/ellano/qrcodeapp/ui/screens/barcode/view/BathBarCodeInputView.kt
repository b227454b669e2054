package com.ellano.qrcodeapp.ui.screens.barcode.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

@Composable
fun BathBarCodeInputView(){


    // The box fills all space its parent gives it and paints it blue; it has no children.
    Box(modifier = Modifier.fillMaxSize().background(Color.Blue)) {
    }

}
