/*
 * Shows a modal success notice after a live code is created, saying it awaits manual review, with
 * one gradient button to close it. The dialog has no visibility state of its own. The caller shows
 * it by including it in composition and hides it by leaving it out when onDismissRequest fires.
 * That callback is shared by the back press and the button, so both ways of closing behave the
 * same.
 */
package com.ellano.qrcodeapp.ui.widget.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.ellano.qrcodeapp.R

/**
 * The caller must stop composing this dialog inside onDismissRequest. Otherwise neither the back
 * press nor the button will close it.
 */
@Composable
fun LiveCodeSuccessDialog(onDismissRequest: () -> Unit) {
    // A back press dismisses the dialog, but a tap outside does not, so the user must act on it.
    // Turning off the platform default width lets the content's fillMaxWidth span the screen, and
    // the card's own side padding then sets its width.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(dismissOnBackPress = true, dismissOnClickOutside = false, usePlatformDefaultWidth = false)
    ) {
        // The transparent surface paints nothing, so only the rounded white card below is visible.
        Surface(modifier = Modifier.fillMaxWidth(), color = Color.Transparent) {
            // Padding comes before background, so the 35dp side margins stay outside the white
            // card instead of being filled with white.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 35.dp)
                    .background(
                        color = colorResource(R.color.white),
                        shape = RoundedCornerShape(15.dp)
                    ),
                contentAlignment = Alignment.TopStart
            ) {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // This spacer is the card's top margin, since the column itself has no
                    // padding.
                    Spacer(Modifier.height(30.dp))
                    // The message reads that the live code has been generated, needs manual
                    // review, and asks the user to wait. Centered text and 20dp side padding keep
                    // wrapped lines away from the card edges.
                    Text(
                        text = "活码已生成，需要人工审核，请耐心等待",
                        modifier = Modifier.padding(horizontal = 20.dp),
                        textAlign = TextAlign.Center,
                        style = TextStyle(
                            color = colorResource(R.color.black_1d1d1f),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.W500)
                    )
                    // The 12dp side padding insets the button from the card, and the 22dp vertical
                    // padding spaces it from the message and the card's bottom.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 12.dp, vertical = 22.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // weight(1f) makes the only child take the row's full remaining width.
                        // With indication set to null, a tap gives no ripple, and it closes the
                        // dialog through the same callback as a back press.
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .height(40.dp)
                                .background(
                                    brush = Brush.horizontalGradient(
                                        colors = listOf(
                                            colorResource(R.color.pink_FF2E97),
                                            colorResource(R.color.orange_FF6663)
                                        ),
                                    ),
                                    shape = RoundedCornerShape(14.dp)
                                )
                                .clickable(
                                    interactionSource = remember { MutableInteractionSource() },
                                    indication = null,
                                    onClick = {
                                        onDismissRequest.invoke()
                                    }
                                ),
                            contentAlignment = Alignment.TopStart
                        ) {
                            // The label reads "got it" and is centered on the button regardless of
                            // the box's TopStart alignment.
                            Text(
                                text = "知道了",
                                modifier = Modifier.align(Alignment.Center),
                                style = TextStyle(
                                    color = colorResource(R.color.white),
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight.W500
                                )
                            )
                        }
                    }
                }
            }
        }
    }
}
