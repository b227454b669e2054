/*
 * Shows a link-entry dialog over the screen, made of a dimmed scrim and a white card that animate
 * in and out as `visible` changes. The typed text lives in local state seeded from `initialText`.
 * Tapping the scrim or the cancel button calls `onDismiss`, and the confirm button passes the
 * current text to `onChecked`. On first composition it fetches `LiveCodeViewModel` and dispatches
 * `LiveCodeEvent.LiveCodeDialogList` once. The dialog never hides itself: it only invokes
 * callbacks, so the caller has to flip `visible`.
 */
package com.ellano.qrcodeapp.ui.widget.dialog

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.action.LiveCodeEvent
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.ui.components.CustomInputField
import com.ellano.qrcodeapp.viewmodel.LiveCodeViewModel

/**
 * The `modifier` parameter is applied to the card `Surface`, not to the full-screen outer `Box`,
 * so callers can style only the card.
 */
@Composable
fun LinkInputDialog(
    visible: Boolean,
    initialText: String = "",
    onDismiss: () -> Unit,
    onChecked: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    // `viewModel()` returns the instance scoped to the nearest `ViewModelStoreOwner`, so other
    // composables under the same owner share it.
    val viewModel: LiveCodeViewModel = viewModel()
    val animationDuration = 300

    // The key `Unit` makes this run once, when `LinkInputDialog` enters composition, not each time
    // `visible` changes. Because the composable stays composed while hidden, the dispatch happens
    // even if the dialog is never shown.
    LaunchedEffect(key1 = Unit) {
        viewModel.dispatchAction(LiveCodeEvent.LiveCodeDialogList)
    }

    // `remember` has no key, so `initialText` is read only on first composition. Later changes to
    // it are ignored, and typed text survives hide/show cycles for as long as the composable stays
    // composed.
    var inputText by remember { mutableStateOf(initialText) }

    // The outer `Box` fills the screen. The scrim fills it too, and the card overrides the bottom
    // alignment with `align(Alignment.Center)`.
    Box(modifier = Modifier.fillMaxSize().wrapContentSize(Alignment.BottomCenter)) {
        // 遮罩层
        AnimatedVisibility(
            modifier = Modifier,
            visible = visible,
            enter = fadeIn(animationSpec = tween(animationDuration)),
            exit = fadeOut(animationSpec = tween(animationDuration))
        ) {
            // Passing a dedicated source with `indication = null` keeps the scrim from showing a
            // ripple when tapped.
            val interactionSource = remember { MutableInteractionSource() }
            Box(modifier = Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.5f))
                .clickable(
                    interactionSource = interactionSource, indication = null
                ) {
                    // A tap anywhere on the scrim outside the card counts as cancel.
                    onDismiss()
                })
        }

        // 弹出层
        AnimatedVisibility(
            modifier = Modifier.fillMaxWidth().align(Alignment.Center),
            visible = visible,
            enter = slideInVertically(
                initialOffsetY = { it }, animationSpec = tween(animationDuration),
            ) + fadeIn(
                animationSpec = tween(animationDuration / 2)
            ),
            exit = slideOutVertically(
                targetOffsetY = { it }, animationSpec = tween(animationDuration - 50),
            ) + fadeOut(
                animationSpec = tween(animationDuration / 2)
            )
        ) {
            // The card enters by sliding up from one full height below (`initialOffsetY = { it }`)
            // over 300 ms while fading in over 150 ms. It exits by sliding down over 250 ms while
            // fading out over 150 ms, so it is already invisible before the slide ends.
            Surface(
                modifier = modifier.fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .padding(bottom = 20.dp),
                shape = RoundedCornerShape(20.dp),
                color = Color.White
            ) {
                Column(
                    modifier = Modifier.padding(top = 20.dp, bottom = 20.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = "链接内容",
                        modifier = Modifier.padding(bottom = 12.dp),
                        style = TextStyle(
                            color = colorResource(R.color.black_1d1d1f),
                            fontWeight = FontWeight.W500,
                            fontSize = 16.sp
                        )
                    )
                    // `height(44.dp)` fixes the row height. Horizontal padding comes before
                    // `background`, so the gray rounded fill is inset 12 dp on each side rather
                    // than spanning the card.
                    Box(
                        modifier = Modifier.fillMaxWidth().height(44.dp).wrapContentHeight()
                            .padding(horizontal = 12.dp)
                            .background(colorResource(R.color.gray_FAFAFB), RoundedCornerShape(6.dp))
                    ) {
                        // The field is controlled: `value` always comes from `inputText`, and
                        // `onValueChange` is the only writer. The field is also passed `maxLines =
                        // 1` and `maxLength = 50`.
                        CustomInputField(
                            modifier = Modifier.fillMaxHeight(),
                            value = inputText,
                            hint = "输入链接地址，如：https://www.qq.com",
                            hintColor = R.color.gray_bdc4ca,
                            maxLines = 1,
                            maxLength = 50,
                            onValueChange = { inputText = it }
                        )
                    }
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(start = 12.dp, top = 16.dp, end = 12.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // A gray background, then `padding(1.dp)`, then a white background draws a
                        // 1 dp gray outline around a white pill. Because `clickable` comes last,
                        // its ripple covers only the inner white area.
                        Box(
                            modifier = Modifier.weight(1F).wrapContentHeight()
                                .background(
                                    color = colorResource(R.color.gray_E3E3E3),
                                    shape = RoundedCornerShape(20.dp)
                                ).padding(1.dp)
                                .background(
                                    color = colorResource(R.color.white),
                                    shape = RoundedCornerShape(20.dp)
                                )
                                .clickable { onDismiss() }
                        ) {
                            Text(
                                text = "取消", modifier = Modifier.fillMaxWidth().height(40.dp)
                                    .align(alignment = Alignment.Center)
                                    .wrapContentHeight(Alignment.CenterVertically),
                                style = TextStyle(
                                    color = colorResource(R.color.gray_777779),
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight.W500,
                                    textAlign = TextAlign.Center,
                                )
                            )
                        }
                        // Both buttons use `weight(1F)`, so they split the width left after this
                        // 24 dp gap equally.
                        Spacer(modifier = Modifier.width(24.dp))
                        Box(
                            modifier = Modifier.weight(1F).wrapContentHeight()
                                .background(
                                    color = colorResource(R.color.red_F93F69),
                                    shape = RoundedCornerShape(20.dp)
                                ).clickable {
                                    // The text is passed exactly as typed, with no trimming or
                                    // check. An empty field sends an empty string, and the dialog
                                    // stays up unless the caller hides it.
                                    onChecked(inputText)
                                }
                        ) {
                            Text(
                                text = "确定", modifier = Modifier.fillMaxWidth().height(40.dp)
                                    .align(alignment = Alignment.Center)
                                    .wrapContentHeight(Alignment.CenterVertically),
                                style = TextStyle(
                                    color = colorResource(R.color.white),
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight.W500,
                                    textAlign = TextAlign.Center,
                                )
                            )
                        }
                    }
                }
            }
        }
    }
}
