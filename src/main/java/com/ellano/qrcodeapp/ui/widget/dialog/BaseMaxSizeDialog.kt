/*
 * Shows a centered, animated confirmation dialog whose message has a highlighted count, with
 * cancel and confirm buttons. The caller owns `visible`, and both layers animate from it: a dimmed
 * backdrop fades, while the card slides up from below and fades. The backdrop and the cancel
 * button both call onDismiss, and the confirm button calls onChecked. Nothing here sets `visible`
 * back to false, so the caller must do that in its callbacks for the dialog to close.
 */
package com.ellano.qrcodeapp.ui.widget.dialog

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ellano.qrcodeapp.R

@Composable
fun BaseMaxSizeDialog(
    visible: Boolean,
    startText: String,
    endText: String,
    count: String,
    confirmText: String,
    onDismiss: () -> Unit,
    onChecked: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Animation length in milliseconds, used for the backdrop fade in and out and for the card's
    // slide-in. The card's slide-out (250) and its fades (150) are shorter, so the card leaves
    // before the backdrop has fully faded.
    val time = 300

    // The message reads startText, then count, then endText, with no separators added, so any
    // spacing must already be in the passed strings. For example, "You have ", "3" and " left"
    // gives "You have 3 left" with only the 3 in pink.
    val annotatedString = buildAnnotatedString {
        append(startText)
        // The annotation is pushed before the styled span and popped after it, so it covers
        // exactly the count's characters.
        pushStringAnnotation("AGREEMENT", "user_agreement")
        withStyle(SpanStyle(color = colorResource(id = R.color.pink_FF2E97))) {
            append(count)
        }
        // Closing the annotation here keeps endText outside the tagged range.
        pop()
        append(endText)
    }

    val textLayoutResultState = remember { mutableStateOf<TextLayoutResult?>(null) }

    // The outer box fills the screen so the backdrop can cover it, and centers its children.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .wrapContentSize(align = Alignment.Center)
    ) {
        //背景
        AnimatedVisibility(
            visible = visible,
            enter = fadeIn(tween(time)),
            exit = fadeOut(tween(time))
        ) {
            // A remembered interaction source plus `indication = null` lets the backdrop take taps
            // without drawing a ripple over the dim layer.
            val interactionSource = remember {
                MutableInteractionSource()
            }
            // Tapping anywhere on the 50% black layer outside the card dismisses the dialog, the
            // same as the cancel button.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = 0.5f))
                    .clickable(interactionSource = interactionSource, indication = null) {
                        onDismiss()
                    },
            )
        }

        //对话框主体
        AnimatedVisibility(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.Center),
            visible = visible,
            enter = slideInVertically(tween(time),
                { it }) + fadeIn(tween(150)),
            exit = slideOutVertically(tween(250),
                { it }) + fadeOut(tween(150))
        ) {
            // The caller's `modifier` is applied only to the card content, not to the full-screen
            // box or backdrop. The 48dp side padding sets how far the card sits in from the screen
            // edges.
            val contentModifier = modifier
                .fillMaxWidth()
                .padding(horizontal = 48.dp)
            // The surface is transparent and only clips to 20dp rounded corners. The visible card
            // shape comes from the background image below.
            Surface(
                modifier = contentModifier
                    .padding(bottom = 20.dp),
                shape = RoundedCornerShape(20.dp),
                color = Color.Transparent
            ) {
                //内容
                Box(
                    modifier = Modifier.padding(top = 20.dp, bottom = 20.dp),
                ) {
                    // FillWidth scales the image to the card width and lets its height follow the
                    // image's aspect ratio. Since the image is the largest child, it decides the
                    // card height, and the text and buttons are laid out over it.
                    Image(
                        painter = painterResource(id = R.mipmap.ic_live_code_custom_max_bg),
                        contentDescription = null,
                        modifier = Modifier.fillMaxWidth(),
                        contentScale = ContentScale.FillWidth
                    )


                    // The title and message are centered over the image. With long text they can
                    // overlap the button row, because both are placed inside the same box.
                    Column(
                        modifier = Modifier
                            .align(Alignment.Center)
                            .padding(horizontal = 12.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // A fixed title, not a parameter, so every use of this dialog shows the
                        // same heading.
                        Text(
                            "温馨提示",
                            style = TextStyle(
                                color = colorResource(R.color.black_1d1d1f),
                                fontSize = 16.sp,
                                fontWeight = FontWeight.W500
                            )
                        )

                        Spacer(modifier = Modifier.height(12.dp))

                        Text(
                            text = annotatedString,
                            textAlign = TextAlign.Center,
                            style = TextStyle(
                                color = colorResource(R.color.gray_777779),
                                fontSize = 12.sp
                            )
                        )
                    }

                    // The buttons are pinned to the image's bottom edge, raised by 32dp of
                    // vertical padding.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .align(Alignment.BottomCenter)
                            .padding(horizontal = 12.dp, vertical = 32.dp),
                    ) {

                        // Each button has its own remembered interaction source, so pressing one
                        // does not share press state with the other.
                        val cancelInteractionSource = remember { MutableInteractionSource() }
                        // Both buttons use `weight(1f)`, so they split the row width equally, less
                        // the 24dp spacer between them.
                        Box(
                            modifier = Modifier
                                .weight(1f, fill = true)
                                .height(40.dp)
                                .background(
                                    colorResource(R.color.pink_FFE7EF),
                                    RoundedCornerShape(14.dp)
                                )
                                .clickable(interactionSource = cancelInteractionSource, indication = null) {
                                    // Cancel calls the same callback as a backdrop tap, so the
                                    // caller cannot tell the two apart.
                                    onDismiss()
                                },
                        ) {
                            Text(
                                "取消",
                                modifier = Modifier.align(Alignment.Center),
                                style = TextStyle(
                                    color = colorResource(id = R.color.orange_D45F00),
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight.W500
                                )
                            )
                        }

                        Spacer(modifier = Modifier.width(24.dp))

                        val confirmInteractionSource = remember { MutableInteractionSource() }
                        // The confirm button is drawn with a horizontal gradient, running from the
                        // same pink used for the count to orange.
                        Box(
                            modifier = Modifier
                                .weight(1f, fill = true)
                                .height(40.dp)
                                .background(
                                    Brush.horizontalGradient(
                                        listOf(
                                            colorResource(R.color.pink_FF2E97),
                                            colorResource(R.color.orange_FF6663)
                                        )
                                    ),
                                    RoundedCornerShape(14.dp)
                                )
                                .clickable(interactionSource = confirmInteractionSource, indication = null) {
                                    // Confirm reports only through onChecked. Closing the dialog
                                    // is left to the caller, who must set `visible` to false.
                                    onChecked()
                                },
                        ) {
                            Text(
                                confirmText,
                                modifier = Modifier.align(Alignment.Center),
                                style = TextStyle(
                                    color = colorResource(id = R.color.white),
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
