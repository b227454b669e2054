/*
 * Shows a bottom sheet where the user types text and picks a color from the view model's
 * `borderColors` grid. It also shows a dimmed scrim behind the sheet. The typed text lives in
 * local Compose state, while the color selection goes through `viewModel.selectBorderColor` and is
 * read back through `isSelected` flags and `getSelectedBorderColor()`. Tapping the scrim or the
 * close icon calls `onDismiss`. Tapping the confirm button passes the current text and the
 * selected color to `onChecked`. The caller owns `visible`, so it must flip that flag to hide the
 * sheet after either callback.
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
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.action.TemplateEditAction
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.ui.components.CustomInputField
import com.ellano.qrcodeapp.viewmodel.BeautifyViewModel

/**
 * `visible` drives both animated layers together, and the function stays composed while hidden.
 * Its state and effect therefore persist across show/hide cycles.
 */
@Composable
fun CustomTemplateInputDialog(
    visible: Boolean,
    viewModel: BeautifyViewModel,
    initialText:String= "",
    onDismiss: () -> Unit,
    onChecked: (String, Int) -> Unit,
) {
    // The scrim fades in and out over 300 ms, which matches the sheet's slide-in time.
    val animDuration=300
    val animTween = tween<Float>(animDuration)
    // The `remember` call has no key, so `initialText` only seeds the field on first composition.
    // Later changes to `initialText`, or re-showing the sheet, keep whatever text was last typed.
    val text = remember { mutableStateOf(initialText) }

    // With the `Unit` key this action is dispatched once, when the composable enters composition.
    // It is not repeated each time `visible` turns true, and it also runs if the sheet starts
    // hidden.
    LaunchedEffect(Unit) {
        viewModel.handleAction(TemplateEditAction.CustomTemplateTextColor)
    }

    // Children are stacked in declaration order, so the scrim is drawn first and the sheet sits
    // above it.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .wrapContentSize(Alignment.BottomCenter),
        contentAlignment = Alignment.TopStart
    ) {
        AnimatedVisibility(
            visible = visible,
            enter = fadeIn(animationSpec = animTween),
            exit = fadeOut(animationSpec = animTween)
        ) {
            // A dedicated interaction source with `indication = null` makes the full-screen scrim
            // clickable without a ripple.
            val interaction = remember { MutableInteractionSource() }
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = 0.5f))
                    .clickable(interactionSource = interaction, indication = null, onClick = onDismiss)
            )
        }

        // An offset equal to the sheet's own height starts it fully below its final position.
        // Entry slides over 300 ms and exit over 250 ms, each with a 150 ms fade. `imePadding`
        // lifts the sheet above the soft keyboard.
        AnimatedVisibility(
            visible = visible,
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter)
                .imePadding(),
            enter = slideInVertically(
                animationSpec = tween(300),
                initialOffsetY = { it }
            ) + fadeIn(animationSpec = tween(150)),
            exit = slideOutVertically(
                animationSpec = tween(250),
                targetOffsetY = { it }
            ) + fadeOut(animationSpec = tween(150))
        ) {
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 0.dp)
                    .padding(bottom = 0.dp),
                shape = RoundedCornerShape(0.dp),
                color = colorResource(R.color.gray_FAFAFB)
            ) {
                Column(
                    modifier = Modifier.padding(top = 10.dp, bottom = 0.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The header row holds, in order, the close icon box, a spacer, the title, a
                    // spacer and the confirm button.
                    Row(modifier = Modifier.padding(top = 0.dp, bottom = 24.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                        Box(
                            modifier = Modifier
                                .size(44.dp)
                                .padding(start = 15.dp)
                                .clickable(onClick = onDismiss),
                            contentAlignment = Alignment.TopStart
                        ) {
                            // Tapping the close icon calls onDismiss, as the scrim does.
                            Image(
                                painter = painterResource(R.mipmap.ic_dialog_close),
                                contentDescription = null,
                                modifier = Modifier
                                    .align(Alignment.Center)
                                    .size(20.dp)
                            )
                        }
                        // This spacer and the one after the title both have weight 1f. They split
                        // the leftover width equally, so the title sits midway between the close
                        // box and the confirm button.
                        Spacer(modifier = Modifier.weight(1f))
                        Text(
                            text = "添加文字    ",
                            modifier = Modifier.padding(0.dp),
                            style = TextStyle(
                                color = colorResource(R.color.black_202020),
                                fontSize = 16.sp,
                                fontWeight = FontWeight.W500
                            )
                        )
                        Spacer(modifier = Modifier.weight(1f))
                        val interaction = remember { MutableInteractionSource() }
                        // The confirm button reads the color at click time, so it reports the
                        // latest selection. It does not call `onDismiss` itself.
                        Box(
                            modifier = Modifier
                                .height(28.dp)
                                .padding(end = 21.dp)
                                .background(colorResource(R.color.black_19191B), RoundedCornerShape(14.dp))
                                .clickable(interactionSource = interaction, indication = null) { onChecked(text.value,viewModel.getSelectedBorderColor()) },
                            contentAlignment = Alignment.TopStart
                        ) {
                            Text(
                                text = "完成",
                                modifier = Modifier
                                    .padding(horizontal = 12.dp)
                                    .align(Alignment.Center),
                                style = TextStyle(
                                    color = colorResource(R.color.white),
                                    fontSize = 14.sp
                                )
                            )
                        }
                    }
                    // The white rounded panel has a fixed height of 144 dp. The input field inside
                    // fills it, less 10 dp of top and bottom padding.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(144.dp)
                            .wrapContentHeight()
                            .padding(horizontal = 24.dp)
                            .background(
                                color = colorResource(R.color.white),
                                shape = RoundedCornerShape(24.dp)
                            ),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // The field gets a 50-character `maxLength` and an unlimited line count.
                        // Its cursor color comes from `getSelectedBorderColor()`, so it follows
                        // the swatch chosen below on recomposition.
                        CustomInputField(
                            modifier = Modifier
                                .fillMaxHeight()
                                .padding(top = 10.dp, bottom = 10.dp),
                            value  = text.value,
                            hint = "请输入文本信息",
                            hintColor = R.color.gray_bdc4ca,
                            cursorColor = viewModel.getSelectedBorderColor(),
                            maxLines = Int.MAX_VALUE,
                            maxLength = 50,
                            contentAlignment = Alignment.TopStart
                        ) {
                            // Each edit is written back into `text`, which feeds `value` again.
                            // This keeps the field controlled by this state.
                            text.value = it
                        }
                    }

                    // Each entry supplies a color resource id and an `isSelected` flag. The flag
                    // is read during composition to draw the selection ring.
                    val colors = viewModel.borderColors
                    // Nine fixed columns share the width after 20 dp side padding and 6 dp gaps.
                    // So 18 colors would fill two rows.
                    LazyVerticalGrid(
                        columns = GridCells.Fixed(9),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 20.dp, top = 24.dp, end = 20.dp, bottom = 20.dp),
                        verticalArrangement = Arrangement.spacedBy(6.dp),
                        horizontalArrangement = Arrangement.spacedBy(6.dp)
                    ) {
                        // Each grid cell's index is the position in `colors`, and the same index
                        // is sent to `selectBorderColor`.
                        items(colors.size) { index ->
                            // Indices 9..17 form the second row of the 9-column grid
                            val topPadding = if (index in 9..17) 14.dp else 0.dp
                            val item = colors[index]
                            val interaction = remember { MutableInteractionSource() }
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable(interactionSource = interaction, indication = null) {
                                        // Only the view model is updated here. The ring moves once
                                        // `borderColors` reports the new `isSelected` values and
                                        // the grid recomposes.
                                        viewModel.selectBorderColor(index)
                                    },
                                contentAlignment = Alignment.Center
                            ) {
                                // A selected swatch is painted pink, padded 2 dp, then painted
                                // again in its own color, which leaves a 2 dp pink ring. For
                                // example, with a 30 dp cell, the inner color square is 26 dp. An
                                // unselected swatch gets its own color twice, so no ring shows.
                                // The `topPadding` is applied before `aspectRatio`, which shifts
                                // second-row swatches down by 14 dp.
                                Box(
                                    modifier = Modifier
                                        .fillMaxSize()
                                        .padding(top = topPadding)
                                        .aspectRatio(1f)
                                        .background(
                                            if (item.isSelected) colorResource(R.color.pink_FF2E97) else colorResource(item.color),
                                            RoundedCornerShape(4.dp)
                                        )
                                        .then(if (item.isSelected) Modifier.padding(2.dp) else Modifier)
                                        .background(
                                            colorResource(item.color),
                                            RoundedCornerShape(4.dp)
                                        )
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
