/*
 * Shows an overlay for entering a piece of text of up to 500 characters, with a dimmed backdrop
 * and a white card that slide and fade in or out as isVisible changes. The typed text lives in
 * local Compose state, seeded once from initialText. Cancel and taps on the backdrop call
 * onDismiss. Confirm rejects empty input with a toast and otherwise hands the text to onChecked.
 * The caller owns visibility, so it must flip isVisible itself after either callback. A
 * LiveCodeViewModel gets one event when the dialog first enters composition.
 */
package com.ellano.qrcodeapp.ui.widget.dialog

import app.action.LiveCodeEvent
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
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.ui.components.CustomInputField
import com.ellano.qrcodeapp.ui.widget.ToastUtils
import com.ellano.qrcodeapp.viewmodel.LiveCodeViewModel

@Composable
fun WordInputDialog(
    isVisible: Boolean,
    initialText: String = "",
    onDismiss: () -> Unit,
    onChecked: (String) -> Unit,
) {
    // viewModel() returns the instance scoped to the nearest ViewModelStoreOwner, so this is the
    // same LiveCodeViewModel other composables under that owner get, not a dialog-private one.
    val viewModel: LiveCodeViewModel = viewModel()
    val context = LocalContext.current
    // Only the backdrop fade uses this 300 ms spec; the card below builds its own tweens.
    val animSpec = tween<Float>(300)
    // remember has no key, so initialText is read only on first composition. Later changes to it
    // do not reset the field. Because hiding only toggles AnimatedVisibility, typed text also
    // survives between showings while this composable stays in composition.
    var text by remember {
        // An exact match with the preset placeholder sentence starts the field empty, so that
        // sentence is never prefilled as real content; any other value, including a near match, is
        // kept as is.
        mutableStateOf(if (initialText == "这里可以输入文本内容（500字以内）") "" else initialText)
    }

    // The Unit key runs this once per entry into composition, not each time isVisible turns true.
    LaunchedEffect(Unit) {
        viewModel.dispatchAction(LiveCodeEvent.LiveCodeDialogList)
    }

    Box(modifier = Modifier.fillMaxSize().wrapContentSize(Alignment.BottomCenter)) {
        // 背景遮罩
        AnimatedVisibility(
            visible = isVisible,
            enter = fadeIn(animationSpec = animSpec),
            exit = fadeOut(animationSpec = animSpec),
        ) {
            // The backdrop is placed before the card, so the card is drawn above it and receives
            // its own touches. Only taps outside the card reach this click handler. indication =
            // null suppresses the ripple on the backdrop.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = 0.5f))
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = onDismiss
                    )
            )
        }

        // initialOffsetY = { it } starts the card one full card height below its resting place. On
        // entry the fade ends at 150 ms while the slide runs 300 ms; on exit the slide takes 250
        // ms.
        AnimatedVisibility(
            visible = isVisible,
            enter = slideInVertically(initialOffsetY = { it }, animationSpec = tween(300)) + fadeIn(animationSpec = tween(150)),
            exit = slideOutVertically(targetOffsetY = { it }, animationSpec = tween(250)) + fadeOut(animationSpec = tween(150)),
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.Center)
        ) {
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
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
                        text = "文字内容",
                        modifier = Modifier.padding(bottom = 12.dp),
                        style = TextStyle(
                            color = colorResource(R.color.black_1d1d1f),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.W500,
                        )
                    )
                    // The container and the field share the 44–200 dp height range, so the grey
                    // background grows with the text and stops growing at 200 dp.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .heightIn(min = 44.dp, max = 200.dp)
                            .padding(horizontal = 12.dp)
                            .background(colorResource(R.color.gray_FAFAFB), RoundedCornerShape(6.dp)),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // maxLength 500 enforces the limit stated in the hint; how lines and the
                        // limit are applied is up to CustomInputField.
                        CustomInputField(
                            Modifier.heightIn(min = 44.dp, max = 200.dp).align(Alignment.TopStart),
                            text,
                            hint = "输入文本内容（500字以内）",
                            hintColor = R.color.gray_bdc4ca,
                            lines = 30,
                            maxLength = 500,
                            onValueChange = { text = it }
                        )
                    }

                    Row(
                        modifier = Modifier.fillMaxWidth().padding(start = 12.dp, end = 12.dp, top = 16.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // Grey background, then 1 dp padding, then white background draws a 1 dp
                        // grey outline around a white pill. clickable comes after the padding, so
                        // it covers the inner white area.
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .wrapContentHeight()
                                .background(colorResource(R.color.gray_E3E3E3), RoundedCornerShape(20.dp))
                                .padding(1.dp)
                                .background(colorResource(R.color.white), RoundedCornerShape(20.dp))
                                .clickable { onDismiss() }
                        ) {
                            Text(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(40.dp)
                                    .align(Alignment.Center)
                                    .wrapContentHeight(Alignment.CenterVertically),
                                text = "取消",
                                style = TextStyle(
                                    color = colorResource(R.color.gray_777779),
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight.W500,
                                    textAlign = TextAlign.Center
                                )
                            )
                        }
                        // Both buttons have weight 1f, so they split whatever width is left after
                        // this 24 dp gap equally.
                        Spacer(Modifier.width(24.dp))
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .wrapContentHeight()
                                .background(colorResource(R.color.red_F93F69), RoundedCornerShape(20.dp))
                                .clickable {
                                    // Only a zero-length string is rejected, so text made only of
                                    // spaces counts as non-empty and is passed on.
                                    if (text.isEmpty()) {
                                        ToastUtils.showToast(context, "请输入内容")
                                        return@clickable
                                    }
                                    // Confirming does not call onDismiss; the dialog stays visible
                                    // until the caller changes isVisible.
                                    onChecked(text)
                                }
                        ) {
                            // A fixed 40 dp height with wrapContentHeight(CenterVertically)
                            // centers the label vertically inside the button's full height.
                            Text(
                                text = "确定",
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(40.dp)
                                    .align(Alignment.Center)
                                    .wrapContentHeight(Alignment.CenterVertically),
                                style = TextStyle(
                                    color = colorResource(R.color.white),
                                    fontSize = 14.sp,
                                    textAlign = TextAlign.Center,
                                    fontWeight = FontWeight.W500,
                                )
                            )
                        }
                    }
                }
            }
        }
    }
}
