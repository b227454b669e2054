/*
 * Shows a modal prompt telling a non-member that content creation is capped, with a dimmed
 * backdrop and a card that slides up from below. The caller owns visibility through `visible`, and
 * the composable never hides itself: the backdrop tap and the cancel button both call `onDismiss`,
 * and the confirm button calls `onChecked`. The backdrop and the card sit in separate
 * `AnimatedVisibility` blocks driven by the same flag, so they animate in and out together. On
 * first composition it also sends `LiveCodeEvent.LiveCodeDialogList` to a `LiveCodeViewModel`
 * obtained through `viewModel()`.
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
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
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
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.viewmodel.LiveCodeViewModel
import app.action.LiveCodeEvent

@Composable
fun MaxItemDialog(
    visible: Boolean,
    onDismiss: () -> Unit,
    onChecked: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // `viewModel()` returns the instance held by the nearest ViewModelStoreOwner, so the event
    // below goes to the view model other composables under that owner share, not to a private
    // copy.
    val activityVm: LiveCodeViewModel = viewModel()
    // Base duration in milliseconds; the transitions below derive their timings from it.
    val animationDuration = 300

    // Keyed on `Unit`, so the event is sent once when this composable enters composition, whether
    // or not `visible` is true at that moment, and is not re-sent when `visible` toggles.
    LaunchedEffect(Unit) {
        activityVm.dispatchAction(LiveCodeEvent.LiveCodeDialogList)
    }

    // Builds the body text in three parts; only the middle part, the item count, gets the pink
    // colour.
    val span = buildAnnotatedString {
        append("您好，非会员用户，最多只能创建")
        // Attaches the "AGREEMENT" annotation to the same range as the coloured count, so a lookup
        // by that tag over this string finds exactly that part.
        pushStringAnnotation("AGREEMENT", "user_agreement")
        withStyle(style = SpanStyle(color = colorResource(R.color.pink_FF2E97))) {
            append("5个内容")
        }
        // Closes the annotation opened above; `withStyle` already pops its own style, so this
        // `pop()` only ends the annotation.
        pop()
        append("，如需创建更多内容，请前往开通会员")
    }

    var textLayoutResult by remember { mutableStateOf<TextLayoutResult?>(null) }

    //对话框使用 Box 来创建一个自定义的对话框
    Box(
        modifier = Modifier
            .fillMaxSize()
            .wrapContentSize(Alignment.Center)
    ) {
        //遮罩层
        AnimatedVisibility(
            visible = visible,
            enter = fadeIn(animationSpec = tween(animationDuration)),
            exit = fadeOut(animationSpec = tween(animationDuration))
        ) {
            // *** 遮罩层，包含点击关闭逻辑 ***
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = 0.5f)) // 半透明黑色遮罩
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null, // 不显示涟漪效果
                        onClick = onDismiss // 🌟 关键：点击遮罩执行 onDismiss 回调
                    )
            )
        }
        // *** 对话框内容 ***
        val enterTransition = slideInVertically(
            animationSpec = tween(durationMillis = animationDuration),
            initialOffsetY = { fullHeight -> fullHeight }
        ) + fadeIn(animationSpec = tween(durationMillis = animationDuration / 2))


        //退出动画（按自身高度向下滑出）
        val exitTransition = slideOutVertically(
            animationSpec = tween(durationMillis = animationDuration - 50),
            targetOffsetY = { fullHeight -> fullHeight }
        ) + fadeOut(animationSpec = tween(durationMillis = animationDuration / 2))


        // Declared after the backdrop, so it draws on top of it. Both blocks use the same
        // `visible`, which keeps the card and the backdrop in step.
        AnimatedVisibility(
            visible = visible,
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.Center),
            enter = enterTransition,
            exit = exitTransition,
        ) {
            // The caller's `modifier` is applied here, to the card, not to the outer full-screen
            // Box. The transparent colour lets the background image supply the visible card.
            Surface(
                modifier = modifier
                    .fillMaxWidth()
                    .padding(horizontal = 48.dp)
                    .padding(bottom = 20.dp),
                shape = RoundedCornerShape(20.dp),
                color = Color.Transparent
            ) {
                // The 20dp top and bottom padding adds space inside the card around the image. The
                // image then sets the height of this Box, and the text column and button row are
                // placed on top of it.
                Box(modifier = Modifier.padding(top = 20.dp, bottom = 20.dp)) {
                    // `FillWidth` scales the image to the card width and keeps its aspect ratio,
                    // so the card's height depends on the image.
                    Image(
                        painter = painterResource(R.mipmap.ic_live_code_custom_max_bg),
                        contentDescription = null,
                        modifier = Modifier.fillMaxWidth(),
                        contentScale = ContentScale.FillWidth
                    )
                    // Centred over the image. The button row below is anchored separately to the
                    // bottom, so the two position themselves independently of each other.
                    Column(
                        modifier = Modifier
                            .align(Alignment.Center)
                            .padding(horizontal = 12.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.Top
                    ) {

                        // Title line of the prompt.
                        Text(
                            text = "温馨提示",
                            style = TextStyle(
                                color = colorResource(R.color.black_1d1d1f),
                                fontSize = 16.sp,
                                fontWeight = FontWeight.W500
                            )
                        )
                        // Fixed 12dp gap between the title and the body text.
                        Spacer(modifier = Modifier.height(12.dp))
                        // Shows the annotated string built above. The grey style is the base
                        // colour, and the pink `SpanStyle` overrides it for the count.
                        Text(
                            text = span,
                            style = TextStyle(
                                color = colorResource(R.color.gray_777779),
                                fontSize = 12.sp

                            ),
                            textAlign = TextAlign.Center,
                        )
                    }


                    // Pinned to the bottom of the image Box. The 32dp vertical padding lifts the
                    // buttons above the image's lower edge.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .align(Alignment.BottomCenter)
                            .padding(horizontal = 12.dp, vertical = 32.dp)
                    ) {
                        // *** 取消按钮 ***
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .height(40.dp)
                                .background(
                                    colorResource(R.color.pink_FFE7EF),
                                    RoundedCornerShape(14.dp)
                                )
                                .clickable(
                                    interactionSource = remember { MutableInteractionSource() },
                                    indication = null,
                                    onClick = onDismiss // 🌟 关键：执行 onDismiss 回调
                                )

                        ) {
                            // Text for the cancel action, centred in its 40dp-high box.
                            Text(
                                text = "取消",
                                modifier = Modifier.align(Alignment.Center),
                                style = TextStyle(
                                    color = colorResource(R.color.orange_D45F00),
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight.W500
                                )
                            )
                        }
                        // Both buttons use `weight(1f)`, so after this 24dp gap they split the
                        // remaining row width equally.
                        Spacer(modifier = Modifier.width(24.dp))
                        // *** 确认按钮 ***
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .height(40.dp)
                                .background(
                                    brush = Brush.horizontalGradient(
                                        listOf(
                                            colorResource(R.color.pink_FF2E97),
                                            colorResource(R.color.orange_FF6663)
                                        )
                                    ),
                                    shape = RoundedCornerShape(14.dp)
                                )
                                .clickable(
                                    interactionSource = remember { MutableInteractionSource() },
                                    indication = null,
                                    onClick = onChecked
                                )
                        ) {
                            // Text for the confirm action. Tapping it only invokes `onChecked`;
                            // closing the dialog afterwards is up to the caller changing
                            // `visible`.
                            Text(
                                text = "开通会员",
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
