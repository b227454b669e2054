/*
 * Shows an input card over a dimmed full-screen scrim, and the caller's visible flag animates both
 * in and out. The typed text lives in local state seeded from initialText. Cancel and taps on the
 * scrim call onDismiss, and Confirm passes the current text to onChecked. Neither callback hides
 * the dialog, so the caller must set visible to false itself. On first composition the function
 * also dispatches a list event to the LiveCodeViewModel taken from the nearest ViewModel owner.
 */
package com.ellano.qrcodeapp.ui.widget.dialog

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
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
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.ui.components.CustomInputField
import com.ellano.qrcodeapp.viewmodel.LiveCodeViewModel
import app.action.LiveCodeEvent

/**
 * 带输入框的底部弹窗。
 * - 支持动画进出；
 *
 * @param visible 是否显示。
 * @param onDismiss 关闭回调。
 * @param onChecked 确定回调，参数为输入内容。
 */
@Composable
fun CustomInputDialog(
    visible: Boolean,
    label: String = "",
    initialText: String = "",
    onDismiss: () -> Unit,
    onChecked: (String) -> Unit
) {
    // The state is remembered without a key, so the text survives hide and show cycles while this
    // function stays composed. A later change to initialText is not applied: only the first value
    // seeds the field.
    var value by remember {
        mutableStateOf(initialText)
    }
    // viewModel() returns the instance scoped to the nearest ViewModelStoreOwner, so anything else
    // under that owner gets the same model.
    val model: LiveCodeViewModel = viewModel()
    // In milliseconds, this drives the scrim fade and the card's slide-in. The card's slide-out
    // uses 50 less, which is 250 ms.
    val animDuration = 300
    // The Unit key runs this once, when the dialog enters composition, not each time visible turns
    // true. Toggling visibility therefore does not send the event again.
    LaunchedEffect(Unit) {
        model.dispatchAction(LiveCodeEvent.LiveCodeDialogList)
    }
    Box(modifier = Modifier
        .fillMaxSize()
        .wrapContentSize(Alignment.BottomCenter)) {
        /** 动画遮罩。 */
        AnimatedVisibility(
            visible = visible,
            enter = fadeIn(animationSpec = tween(animDuration)),
            exit = fadeOut(animationSpec = tween(animDuration))
        ) {
            val interactionSource = remember { MutableInteractionSource() }
            // A 50% black layer covers the whole screen. Its clickable has indication = null, so a
            // tap anywhere outside the card calls onDismiss with no ripple.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = 0.5f))
                    .clickable(interactionSource = interactionSource, indication = null) { onDismiss() }
            )
        }

        /** 从底部滑入、滑出的过渡动画。 */
        val enterTransition = slideInVertically(
            animationSpec = tween(animDuration),
            initialOffsetY = { fullHeight -> fullHeight }
        ) + fadeIn(animationSpec = tween(150), initialAlpha = 0f)
        // Both slides offset the card by its own full height, so it starts and ends just below its
        // resting place. The 150 ms fades finish before the slides do: on exit the card is fully
        // transparent at 150 ms while it keeps sliding until 250 ms.
        val exitTransition = slideOutVertically(
            animationSpec = tween(animDuration - 50),
            targetOffsetY = { fullHeight -> fullHeight }
        ) + fadeOut(animationSpec = tween(150), targetAlpha = 0f)

        // This is declared after the scrim, so the card is drawn on top of it. It animates with
        // the same visible flag but its own transitions.
        AnimatedVisibility(
            visible = visible,
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.Center),
            enter = enterTransition,
            exit = exitTransition
        ) {
            /** 底部卡片。 */
            Surface(
                modifier = Modifier
                    .fillMaxWidth().padding(horizontal = 16.dp).padding(bottom = 20.dp),
                shape = RoundedCornerShape(20.dp),
                color = Color.White,
            ) {
                // Centers the label, the input and the button row horizontally, with 20dp of inner
                // padding above and below.
                Column(
                    modifier = Modifier
                        .padding(top = 20.dp, bottom = 20.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {

                    // The label is drawn even when it is empty, so it still takes up space,
                    // including its 12dp bottom gap.
                    Text(
                        text = label, modifier = Modifier.padding(bottom = 12.dp),
                        style = TextStyle(
                            color = colorResource(R.color.black_1d1d1f),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.W500
                        )
                    )

                    // Padding comes before background, so the gray rounded fill is inset 12dp on
                    // each side. The fixed 44dp height bounds the field, which fills that height.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(44.dp).wrapContentHeight()
                            .padding(horizontal = 12.dp)
                            .background(
                                colorResource(R.color.gray_FAFAFB),
                                RoundedCornerShape(6.dp)
                            )
                    ) {

                        // Each edit goes straight into value, which Confirm reads. The call passes
                        // maxLines 1 and maxLength 50 to CustomInputField.
                        CustomInputField(
                            modifier = Modifier.fillMaxHeight(),
                            value = value,
                            onValueChange = { value = it },
                            hint = "请输入名称",
                            hintColor = R.color.gray_bdc4ca,
                            maxLines = 1,
                            maxLength = 50
                        )
                    }
                    // Both buttons take weight 1 around a 24dp spacer, so they split the remaining
                    // width evenly. On a 328dp-wide card: 328 − 24 padding − 24 spacer = 280, so
                    // each button is 140dp.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 12.dp, top = 16.dp, end = 12.dp, bottom = 0.dp),
                        horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top
                    ) {
                        /** 取消按钮。 */

                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .wrapContentHeight()
                                .background(
                                    colorResource(R.color.gray_E3E3E3),
                                    RoundedCornerShape(20.dp)
                                )
                                .padding(1.dp)//这是描边
                                .background(
                                    color = colorResource(R.color.white),
                                    shape = RoundedCornerShape(20.dp)
                                )
                                .clickable { onDismiss() }, // 点击事件


                        ) {
                            // In the Cancel box, the gray fill, then 1dp of padding, then the
                            // white fill leave a 1dp gray outline. The clickable comes last, so
                            // its ripple covers only the inner white area. Cancel only calls
                            // onDismiss and leaves value as typed. This text's fixed 40dp height,
                            // centered vertically, sets the button's height.
                            Text(
                                "取消",
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(40.dp)
                                    .align(Alignment.Center)
                                    .wrapContentHeight(Alignment.CenterVertically),
                                style = TextStyle(
                                    color = colorResource(R.color.gray_777779),
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight.W500,
                                    textAlign = TextAlign.Center
                                )
                            )
                        }

                        // This fixed gap is part of the width split in the button row's example.
                        Spacer(Modifier.width(24.dp))
                        /** 确定按钮。 */
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .wrapContentHeight()
                                .background(
                                    colorResource(R.color.red_F93F69),
                                    RoundedCornerShape(20.dp)
                                )
                                .clickable { onChecked(value) }, // 点击事件
                        ) {
                            // The Confirm box has no outline layer. Tapping it passes value as it
                            // stands, which may be empty, to onChecked and does not close the
                            // dialog.
                            Text(
                                "确定",
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(40.dp)
                                    .align(Alignment.Center)
                                    .wrapContentHeight(Alignment.CenterVertically),
                                style = TextStyle(
                                    color = colorResource(R.color.white), fontSize = 14.sp,
                                    fontWeight = FontWeight.W500,
                                    textAlign = TextAlign.Center
                                )
                            )
                        }
                    }

                }

            } // end Surface
        }


    }

}
