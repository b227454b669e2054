/*
 * Draws a bottom sheet over a half-black scrim that covers its parent. The caller's options sit in
 * a white rounded card at the bottom, and each SheetOption is a full-width row of centred text.
 */
package com.ellano.qrcodeapp.ui.widget.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ellano.qrcodeapp.R

/** 活码页的底部选择框：蒙版点一下关闭，内容是一列选项。 */
@Composable
internal fun LiveCodeSheet(visible: Boolean, onDismiss: () -> Unit, modifier: Modifier, content: @Composable ColumnScope.() -> Unit) {
    // Draws nothing when hidden, so the caller controls the sheet through visible.
    if (!visible) return
    Box(Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.5f)).clickable(onClick = onDismiss)) {
        // The caller's modifier comes first, so the fixed width, placement, padding and background
        // apply after it.
        Column(
            modifier.fillMaxWidth().align(Alignment.BottomCenter).padding(16.dp)
                .background(Color.White, RoundedCornerShape(20.dp)).padding(vertical = 8.dp),
            content = content,
        )
    }
}

/** 底部选择框里的一行。 */
@Composable
internal fun SheetOption(text: String, onClick: () -> Unit) {
    // Padding follows clickable, so the whole 14dp band above and below the text can be tapped.
    Text(
        text,
        Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 14.dp),
        color = colorResource(R.color.black_333335),
        fontSize = 15.sp,
        textAlign = TextAlign.Center,
    )
}
