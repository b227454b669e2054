/*
 * Shows a selectable list of bar code types in a rounded panel over a dimmed full-screen scrim.
 * The `visible` flag drives two separate animations: the scrim fades and the panel slides and
 * fades. Tapping the scrim calls `onDismiss`, and tapping a row passes that row's index to
 * `onChecked`. The dialog holds no selection or visibility state of its own, so the caller must
 * update `data` and `visible` for a tap to show any change.
 */
package com.ellano.qrcodeapp.ui.widget.dialog

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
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
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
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

import app.model.BarCodeTypeBean

import com.ellano.qrcodeapp.R

@Composable
fun BarCodeTypeCheckDialog(
    visible: Boolean,
    data: List<BarCodeTypeBean>,
    onDismiss: () -> Unit,
    onChecked: (Int) -> Unit
) {
    // This duration applies only to the scrim fade; the panel below uses its own literal timings
    // of 300, 250 and 150 ms.
    val animationDuration = 300
    Box(modifier = Modifier.fillMaxSize().wrapContentSize(Alignment.BottomCenter)) {
        AnimatedVisibility(
            visible = visible,
            enter = fadeIn(tween(animationDuration)),
            exit = fadeOut(tween(animationDuration))
        ) {
            // The interaction source is remembered so it survives recomposition, and with
            // `indication = null` a tap on the scrim dismisses without showing a ripple.
            val interactionSource = remember { MutableInteractionSource() }
            Box(
                modifier = Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.5f))
                    .clickable(
                        interactionSource = interactionSource,
                        indication = null,
                        onClick = onDismiss
                    )
            )
        }
        // The panel slides in from and out to a full height below its position
        AnimatedVisibility(
            visible = visible,
            modifier = Modifier.fillMaxWidth().align(Alignment.Center).imePadding(),
            enter = slideInVertically(tween(300), initialOffsetY = { it }) + fadeIn(tween(150)),
            exit = slideOutVertically(tween(250), targetOffsetY = { it }) + fadeOut(tween(150)),
        ) {
            // The 10.dp padding sits outside the rounded surface, so the panel keeps a margin from
            // the screen edges instead of touching them.
            Surface(
                modifier = Modifier.fillMaxWidth().padding(10.dp),
                shape = RoundedCornerShape(20.dp),
                color = colorResource(R.color.gray_FAFAFB),
            ) {
                Column(
                    modifier = Modifier.padding(top = 10.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    LazyColumn {
                        // Rows are generated by position, so `it` is the index into `data` at this
                        // composition, and that index rather than the bean is what `onChecked`
                        // receives.
                        items(data.size) {
                            val item = data[it]
                            Row(
                                verticalAlignment = Alignment.CenterVertically,
                                modifier = Modifier.fillMaxWidth().height(65.dp)
                                    .padding(horizontal = 24.dp)
                                    .clickable {
                                        // A tap only reports the index; a row that is already
                                        // selected also fires the callback. Highlighting moves
                                        // only after the caller supplies new `data` with updated
                                        // `isSelected` flags.
                                        onChecked(it)
                                    }
                            ) {
                                // `weight(1f)` gives the text column all width left after the
                                // 20.dp spacer and the 18.dp marker, so long titles wrap inside it
                                // instead of pushing the marker off the row.
                                Column(modifier = Modifier.weight(1f)) {
                                    // The title turns pink when `isSelected` is true and is
                                    // near-black otherwise, so the selected row stands out even
                                    // apart from the check image.
                                    Text(
                                        text = item.title,
                                        style = TextStyle(
                                            color = if (item.isSelected) colorResource(R.color.pink_FF2E97) else colorResource(
                                                R.color.black_1d1d1f
                                            ),
                                            fontSize = 16.sp,
                                            fontWeight = FontWeight.W500
                                        )
                                    )
                                    Spacer(modifier = Modifier.height(6.dp))
                                    Text(
                                        text = item.content,
                                        style = TextStyle(
                                            color = colorResource(R.color.gray_a5a5a5),
                                            fontSize = 12.sp,
                                        )
                                    )
                                }
                                Spacer(modifier = Modifier.width(20.dp))
                                // Only a selected row draws the check image; more than one row can
                                // show it if several beans are flagged.
                                if (item.isSelected) {
                                    Image(
                                        painter = painterResource(R.mipmap.ic_bar_code_type_selected),
                                        contentDescription = null,
                                        modifier = Modifier.size(18.dp)
                                    )
                                } else {
                                    // This empty 18.dp box takes the image's place, so the text
                                    // column has the same width whether a row is selected or not
                                    // and does not shift when selection changes.
                                    Box(modifier = Modifier.size(18.dp))
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
