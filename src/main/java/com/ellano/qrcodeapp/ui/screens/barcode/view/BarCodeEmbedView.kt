/*
 * Draws a text style panel with a size slider, four font-weight pills and a sync switch that
 * restores a default style. All five state values live in remembered state inside the composable,
 * and the caller learns about them only through the two callbacks. onFontStyleChange receives
 * fraction, size and weight after every slider move, weight pick or switch-on. onSyncStyleChange
 * receives the switch state. Two effects keyed on size and weight turn the switch on or off to
 * match whether the style equals 14f and Normal. A slider or weight change therefore reaches the
 * caller before the sync callback it triggers.
 */
package com.ellano.qrcodeapp.ui.screens.barcode.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ellano.qrcodeapp.R

/**
 * Takes no initial values, so every composition starts from the same defaults. sizeFraction is the
 * slider position, and fontSize is derived from it as 10f + fraction * 16f. onSyncStyleChange gets
 * the switch state after a manual toggle or an effect-driven change.
 */
@Composable
fun BarCodeEmbedView(
    onFontStyleChange: (sizeFraction: Float, fontSize: Float, fontWeight: FontWeight) -> Unit,
    onSyncStyleChange: (Boolean) -> Unit
) {

    // fontSize is derived from this only inside the slider callback, so the starting 14f below is
    // not computed from it. 0.3f would map to 14.8f.
    var sliderFraction by remember { mutableFloatStateOf(0.3f) }
    // Selects which weight pill gets the pink ring: 0 is W100, 1 Normal, 2 W600, 3 Bold. It is
    // always assigned together with fontWeight, in the pill clicks and the switch reset, so the
    // two stay paired.
    var selectedIndex by remember { mutableIntStateOf(1) }
    // Chooses the switch image. It is written by both effects and by the switch click.
    var syncStyle by remember { mutableStateOf(true) }
    // Only the exact pair 14f and FontWeight.Normal counts as the synced default style.
    var fontSize by remember { mutableFloatStateOf(14f) }
    var fontWeight by remember { mutableStateOf(FontWeight.Normal) }
    // Keeps the sync switch consistent with the style. It shows on only while size is exactly 14f
    // and weight is Normal. The block runs on first composition and whenever fontSize changes. It
    // reports any change of the switch state to onSyncStyleChange, so the caller stays in step.
    LaunchedEffect(fontSize) {
        // Float equality is exact. Since fraction * 16f is exact, only a fraction of exactly 0.25f
        // gives 10f + 4f = 14f. For example, 0.3f gives 14.8f, so synced is false and the switch
        // turns off.
        val synced = fontSize == 14f && fontWeight == FontWeight.Normal
        // Calls back only on a real change. On first composition (14f, Normal, true) and after a
        // switch-on reset, synced already equals syncStyle, so no duplicate call goes out.
        if (synced != syncStyle) onSyncStyleChange(synced)
        
        // Repeats the synced test; the branches only store its result.
        if (fontSize == 14f && fontWeight == FontWeight.Normal) {
            syncStyle = true
            
        } else {
            syncStyle = false
            
        }
    }

    // Mirror of the effect above, keyed on fontWeight so that a weight pick also re-evaluates
    // sync. Clicking the pill that is already selected leaves the key unchanged, so the effect
    // does not rerun. For example, picking Bold at 14f computes false, reports it and turns the
    // switch off.
    LaunchedEffect(fontWeight) {
        val synced = fontSize == 14f && fontWeight == FontWeight.Normal
        if (synced != syncStyle) onSyncStyleChange(synced)
        if (fontSize == 14f && fontWeight == FontWeight.Normal) {
            syncStyle = true
            
        } else {
            syncStyle = false
            
        }
    }

    Box(modifier = Modifier.fillMaxWidth()) {

        Column(modifier = Modifier.background(Color.White)) {
            // The inner column gets a horizontal gradient from gray_F9FBFF to white, over the
            // outer white column.
            Box(
                modifier = Modifier.background(
                    brush = Brush.horizontalGradient(
                        colors = listOf(colorResource(R.color.gray_F9FBFF), colorResource(R.color.white))
                    )
                )
            ) {
                Column(modifier = Modifier.padding(horizontal = 20.dp)) {
                    // Section header pattern used for size, weight and sync: a 44dp row with a
                    // 5x16dp pink bar and a bold 16sp label, both centred vertically.
                    Row(
                        modifier = Modifier
                            .height(44.dp)
                            .fillMaxWidth(),
                        verticalAlignment = Alignment.Top
                    ) {
                        Box(
                            modifier = Modifier
                                .size(width = 5.dp, height = 16.dp)
                                .background(
                                    color = colorResource(R.color.pink_FF2E97),
                                    shape = RoundedCornerShape(2.dp)
                                )
                                .align(alignment = Alignment.CenterVertically)
                        )
                        Text(
                            text = "字号", modifier = Modifier
                                .padding(start = 12.dp)
                                .align(alignment = Alignment.CenterVertically),
                            color = colorResource(R.color.black_1d1d1f),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }

                    Spacer(modifier = Modifier.height(16.dp))

                    // 字号调节栏
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(text = "小", style = TextStyle(colorResource(R.color.black_1d1d1f), fontSize = 14.sp))
                        // The seek bar only reports a fraction; size and the callback are computed
                        // here. For example, a fraction of 0.5f gives 18f, 0f gives 10f and 1f
                        // gives 26f.
                        EmbedFontSizeSeekBar(modifier = Modifier
                            .weight(1f)
                            .padding(horizontal = 16.dp), progress = sliderFraction) { fraction ->
                            sliderFraction = fraction
                            // Reads sliderFraction after the assignment above, so it uses the new
                            // fraction.
                            fontSize = 10f + (sliderFraction * 16f)
                            // Sent at once with the current weight. Any sync change follows
                            // afterwards from the fontSize effect.
                            onFontStyleChange(sliderFraction, fontSize, fontWeight)
                        }
                        Text(
                            text = "大",
                            style = TextStyle(
                                colorResource(R.color.black_1d1d1f),
                                fontSize = 26.sp
                            )
                        )
                    }

                    Spacer(modifier = Modifier.height(16.dp))


                    Row(
                        modifier = Modifier
                            .height(44.dp)
                            .fillMaxWidth(),
                        verticalAlignment = Alignment.Top
                    ) {
                        Box(
                            modifier = Modifier
                                .size(width = 5.dp, height = 16.dp)
                                .background(
                                    color = colorResource(R.color.pink_FF2E97),
                                    shape = RoundedCornerShape(2.dp)
                                )
                                .align(alignment = Alignment.CenterVertically)
                        )
                        Text(
                            text = "字重", modifier = Modifier
                                .padding(start = 12.dp)
                                .align(alignment = Alignment.CenterVertically),
                            color = colorResource(R.color.black_1d1d1f),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }

                    Spacer(modifier = Modifier.height(16.dp))

                    Row(
                        verticalAlignment = Alignment.Top,
                    ) {
                        // Weight pill: a pink or gray outer fill, then 1dp padding and a white
                        // fill with radius 15dp, leaves a 1dp ring whose colour marks the
                        // selection. All four pills take weight 1f, so they split the row width
                        // left after the three 12dp spacers. indication = null removes the press
                        // ripple, and the interaction source is remembered across recompositions.
                        Box(
                            modifier = Modifier
                                .height(32.dp)
                                .weight(1f)
                                .background(
                                    color = colorResource(if (selectedIndex == 0) R.color.pink_FF2E97 else R.color.gray_f1f1f1),
                                    shape = RoundedCornerShape(16.dp)
                                )
                                .padding(1.dp)
                                .background(
                                    color = colorResource(R.color.white),
                                    shape = RoundedCornerShape(15.dp)
                                )
                                .clickable(interactionSource = remember {
                                    MutableInteractionSource()
                                }, indication = null) {
                                    // fontWeight must be assigned before onFontStyleChange so the
                                    // callback receives the new weight rather than the previous
                                    // one.
                                    selectedIndex = 0
                                    fontWeight = FontWeight.W100
                                    onFontStyleChange(sliderFraction, fontSize, fontWeight)
                                }
                        ) {
                            Text(
                                text = "细",
                                style = TextStyle(colorResource(R.color.black_1d1d1f), fontSize = 14.sp),
                                modifier = Modifier.align(alignment = Alignment.Center)
                            )
                        }

                        Spacer(modifier = Modifier.width(12.dp))

                        Box(
                            modifier = Modifier
                                .height(32.dp)
                                .weight(1f)
                                .background(
                                    color = colorResource(if (selectedIndex == 1) R.color.pink_FF2E97 else R.color.gray_f1f1f1),
                                    shape = RoundedCornerShape(16.dp)
                                )
                                .padding(1.dp)
                                .background(
                                    color = colorResource(R.color.white),
                                    shape = RoundedCornerShape(15.dp)
                                )
                                .clickable(interactionSource = remember {
                                    MutableInteractionSource()
                                }, indication = null) {
                                    selectedIndex = 1
                                    // Normal is the default weight, so picking it while size is
                                    // exactly 14f turns the switch back on through the fontWeight
                                    // effect.
                                    fontWeight = FontWeight.Normal
                                    onFontStyleChange(sliderFraction, fontSize, fontWeight)
                                }
                        ) {
                            Text(
                                text = "标准",
                                style = TextStyle(colorResource(R.color.black_1d1d1f), fontSize = 14.sp),
                                modifier = Modifier.align(alignment = Alignment.Center)
                            )
                        }

                        Spacer(modifier = Modifier.width(12.dp))

                        Box(
                            modifier = Modifier
                                .height(32.dp)
                                .weight(1f)
                                .background(
                                    color = colorResource(if (selectedIndex == 2) R.color.pink_FF2E97 else R.color.gray_f1f1f1),
                                    shape = RoundedCornerShape(16.dp)
                                )
                                .padding(1.dp)
                                .background(
                                    color = colorResource(R.color.white),
                                    shape = RoundedCornerShape(15.dp)
                                )
                                .clickable(interactionSource = remember {
                                    MutableInteractionSource()
                                }, indication = null) {
                                    selectedIndex = 2
                                    // Any weight other than Normal makes synced false, so picking
                                    // this pill turns the switch off through the fontWeight
                                    // effect.
                                    fontWeight = FontWeight.W600
                                    onFontStyleChange(sliderFraction, fontSize, fontWeight)
                                }
                        ) {
                            Text(
                                text = "中等",
                                style = TextStyle(colorResource(R.color.black_1d1d1f), fontSize = 14.sp),
                                modifier = Modifier.align(alignment = Alignment.Center)
                            )
                        }

                        Spacer(modifier = Modifier.width(12.dp))

                        Box(
                            modifier = Modifier
                                .height(32.dp)
                                .weight(1f)
                                .background(
                                    color = colorResource(if (selectedIndex == 3) R.color.pink_FF2E97 else R.color.gray_f1f1f1),
                                    shape = RoundedCornerShape(16.dp)
                                )
                                .padding(1.dp)
                                .background(
                                    color = colorResource(R.color.white),
                                    shape = RoundedCornerShape(15.dp)
                                )
                                .clickable(interactionSource = remember {
                                    MutableInteractionSource()
                                }, indication = null) {
                                    selectedIndex = 3
                                    // Bold is the heaviest of the four choices.
                                    fontWeight = FontWeight.Bold
                                    onFontStyleChange(sliderFraction, fontSize, fontWeight)
                                }
                        ) {
                            Text(
                                text = "粗",
                                style = TextStyle(colorResource(R.color.black_1d1d1f), fontSize = 14.sp),
                                modifier = Modifier.align(alignment = Alignment.Center)
                            )
                        }
                    }

                    Spacer(modifier = Modifier.height(16.dp))

                    Row(
                        modifier = Modifier
                            .height(44.dp)
                            .fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Box(
                            modifier = Modifier
                                .size(width = 5.dp, height = 16.dp)
                                .background(
                                    color = colorResource(R.color.pink_FF2E97),
                                    shape = RoundedCornerShape(2.dp)
                                )
                                .align(alignment = Alignment.CenterVertically)
                        )
                        Text(
                            text = "同步文本样式", modifier = Modifier
                                .padding(start = 12.dp)
                                .align(alignment = Alignment.CenterVertically),
                            color = colorResource(R.color.black_1d1d1f),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold
                        )
                        // Takes all remaining width so the switch image sits at the row's end.
                        Spacer(modifier = Modifier.weight(1f))
                        Image(
                            painter = painterResource(if (syncStyle) R.mipmap.ic_switch_on else R.mipmap.ic_switch_off),
                            null,
                            modifier = Modifier.clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null
                            ) {
                                // Flips the switch and reports the new state first, before any
                                // style callback.
                                syncStyle = !syncStyle
                                onSyncStyleChange(syncStyle)
                                // Turning off changes no style value, so neither effect reruns.
                                // The switch then stays off even if the style is still 14f and
                                // Normal, until size or weight changes.
                                if (syncStyle) {
                                    // Resets the slider to 0.3f, while fontSize is set directly to
                                    // 14f rather than through 10f + 0.3f * 16f.
                                    sliderFraction = 0.3f
                                    selectedIndex = 1
                                    fontSize = 14f
                                    fontWeight = FontWeight.Normal
                                    // Reports the reset style. The effects then see synced true
                                    // equal to syncStyle and send nothing more.
                                    onFontStyleChange(sliderFraction, fontSize, fontWeight)
                                }
                            })
                    }

                    // Leaves 44dp of space below the switch row.
                    Spacer(modifier = Modifier.height(44.dp))
                }

            }
        }
    }
}
