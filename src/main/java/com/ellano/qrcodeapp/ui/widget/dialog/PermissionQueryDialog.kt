/*
 * Shows a modal card asking the user to allow or refuse something, with a title above two
 * equal-width buttons. The caller owns visibility: the card stays on screen while this composable
 * is composed, and neither button removes it by itself. The refuse button and the back key both
 * call onDismissRequest, while only the allow button calls onConfirm. Tapping outside the card
 * does nothing, so the caller can only be told of a choice through these two callbacks.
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
import androidx.compose.foundation.layout.width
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
 * The title defaults to the Chinese word for camera when the caller passes none; both callbacks
 * are required and are forwarded unchanged to the buttons and the dialog.
 */
@Composable
fun PermissionQueryDialog(
    title: String = "相机",
    onDismissRequest: () -> Unit,
    onConfirm: () -> Unit
) {
    // With usePlatformDefaultWidth off, the card's width comes from fillMaxWidth and the 35dp
    // inset below rather than the platform's dialog width. Because dismissOnClickOutside is false,
    // a stray tap on the scrim leaves the prompt open and fires no callback.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(dismissOnBackPress = true,
            dismissOnClickOutside = false, usePlatformDefaultWidth = false),
        content = {
            Surface(modifier = Modifier.fillMaxWidth(),color = Color.Transparent) {
                // Both sources are remembered so they survive recomposition; they are passed with
                // indication = null, which makes the buttons show no press ripple.
                val nonDismissSource = remember { MutableInteractionSource() }
                val dismissSource = remember { MutableInteractionSource() }
                // Padding comes before background here, so the 35dp is outside the white rounded
                // card and the transparent Surface shows through it.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 35.dp)
                        .background(
                            color = colorResource(id = R.color.white),
                            shape = RoundedCornerShape(15.dp)
                        ),
                ) {
                    // Children are centred horizontally, which matters for the title when it is
                    // narrower than the card.
                    Column(
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // Top gap above the title; there is no matching spacer below it because
                        // the button row's vertical padding supplies that space.
                        Spacer(modifier = Modifier.height(30.dp))
                        // A long title wraps inside 20dp side margins and each line is centred.
                        Text(
                            modifier = Modifier.padding(horizontal = 20.dp),
                            text = title,
                            style = TextStyle(
                                color = colorResource(id = R.color.black_1d1d1f),
                                fontSize = 16.sp,
                                fontWeight = FontWeight.W500
                            ),
                            textAlign = TextAlign.Center
                        )
                        // Each button has weight 1f, so they split what is left after the 12dp
                        // side padding and the 24dp spacer. For a 300dp-wide card: 300 − 24 − 24 =
                        // 252dp, giving each button 126dp.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 12.dp, vertical = 22.dp),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ) {
                            // Refuse button: tapping it calls onDismissRequest, the same callback
                            // the back key triggers, so the caller cannot tell the two apart.
                            Box(
                                modifier = Modifier
                                    .weight(1f)
                                    .height(40.dp)
                                    .background(
                                        color = colorResource(id = R.color.pink_FFE7EF),
                                        shape = RoundedCornerShape(14.dp)
                                    )
                                    .clickable(
                                        interactionSource = dismissSource,
                                        indication = null,
                                        onClick = onDismissRequest
                                    )
                            ) {
                                // Label reads "not allowed", centred in the 40dp-tall button.
                                Text(
                                    modifier = Modifier
                                        .align(Alignment.Center),
                                    text = "不允许",
                                    style = TextStyle(
                                        color = colorResource(id = R.color.orange_D45F00),
                                        fontSize = 14.sp,
                                        fontWeight = FontWeight.W500
                                    ),
                                )
                            }
                            // Fixed gap between the buttons, subtracted before the weights divide
                            // the row.
                            Spacer(modifier = Modifier.width(24.dp))
                            // Allow button: the only path to onConfirm. Its gradient runs left to
                            // right across the button's own width.
                            Box(
                                modifier = Modifier
                                    .weight(1f)
                                    .height(40.dp)
                                    .background(
                                        brush = Brush.horizontalGradient(
                                            colors = listOf(
                                                colorResource(id = R.color.pink_FF2E97),
                                                colorResource(id = R.color.orange_FF6663)
                                            )
                                        ),
                                        shape = RoundedCornerShape(14.dp)
                                    )
                                    .clickable(
                                        interactionSource = nonDismissSource,
                                        indication = null,
                                        onClick = onConfirm
                                    )
                            ) {
                                // Label reads "allow", drawn in white over the gradient.
                                Text(
                                    modifier = Modifier
                                        .align(Alignment.Center),
                                    text = "允许",
                                    style = TextStyle(
                                        color = colorResource(id = R.color.white),
                                        fontSize = 14.sp,
                                        fontWeight = FontWeight.W500
                                    ),
                                )
                            }
                        }
                    }
                }
            }
        }
    )
}
