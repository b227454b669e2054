/*
 * Shows a small white rounded dialog that reports a saved picture, with one pink text button that
 * closes it. The dialog keeps no visibility state of its own, so the caller hides it by removing
 * it from composition when onDismiss fires.
 */
package com.ellano.qrcodeapp.ui.widget.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.ellano.qrcodeapp.R

/**
 * Tells that the picture is in the album; the button closes it.
 */
@Composable
fun SaveSuccessDialog(onDismiss: () -> Unit) {
    // Back presses and taps outside go to the same onDismiss as the button, so every way of
    // closing it reaches the caller.
    Dialog(onDismissRequest = onDismiss) {
        Column(
            modifier = Modifier.background(Color.White, RoundedCornerShape(16.dp)).padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(text = "已保存到相册", color = colorResource(R.color.black_1d1d1f), fontSize = 16.sp)
            // The button is plain clickable text, not a Material button, so its only touch area is
            // the text plus its top padding.
            Text(
                text = "知道了",
                modifier = Modifier.padding(top = 20.dp).clickable { onDismiss() },
                color = colorResource(R.color.pink_FF2E97),
                fontSize = 15.sp
            )
        }
    }
}
