/*
 * Draws an 80dp header row with three parts: a back-arrow tap target on the left, a centered
 * title, and a caller-supplied icon tap target on the right. Neither target shows a ripple,
 * because each uses indication null with its own remembered interaction source. The left target
 * calls onCancelCheck at most once for as long as this composable stays in composition. The right
 * target calls onOptionCheck on every tap.
 */
package com.ellano.qrcodeapp.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.ellano.qrcodeapp.R

@Composable
fun BaseOptionIconHeader(
    navController: NavController,
    title: String,
    iconRes: Int,
    onCancelCheck: () -> Unit,
    onOptionCheck:()->Unit
) {
    // The flag is never reset, so a quick double tap or any later tap is ignored until the header
    // leaves composition and a new instance starts with false.
    var cancelChecked by remember { mutableStateOf(false) }
    // There is one remembered source per target, so each tap area keeps its own interaction state
    // across recompositions.
    val interactionSourceCancel = remember { MutableInteractionSource() }
    val interactionSourceOption = remember { MutableInteractionSource() }
    // The 32dp top padding inside the 80dp height leaves a 48dp band, and the three children are
    // aligned start, center and end within it.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(80.dp)
            .padding(top = 32.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // The 45x40dp touch area is larger than the 20dp arrow, which sits at its right edge.
        Box(
            modifier = Modifier
                .padding(end = 5.dp)
                .size(45.dp, 40.dp)
                .align(Alignment.CenterStart)
                .clickable(
                    interactionSource = interactionSourceCancel,
                    indication = null,
                    onClick = {


                        // Fire the cancel callback only once
                        if (!cancelChecked) {
                            onCancelCheck()
                             // The flag is set only after the callback returns.
                             cancelChecked = true
                        }


                    }
                ),

            ) {
            Image(
                painter = painterResource(R.mipmap.ic_arrow_black_back),
                contentDescription = null,
                modifier = Modifier
                    .size(20.dp)
                    .align(Alignment.CenterEnd)
            )
        }

        // The title is centered on the full header width rather than between the two targets, so a
        // long title can run under them.
        Text(
            text = title,
            color = colorResource(R.color.black_202020),
            fontSize = 16.sp,
            fontWeight = FontWeight.W500,
            modifier = Modifier
                .wrapContentWidth(Alignment.CenterHorizontally)
                .align(Alignment.Center)
        )

        // This target has no guard, unlike the cancel target.
        Box(modifier = Modifier .size(45.dp, 40.dp)
            .align(Alignment.CenterEnd)
            .clickable(
                interactionSource = interactionSourceOption,
                indication = null,
                onClick = {
                    onOptionCheck()
                }

            ),) {
            // The icon has no size modifier, so it draws at the drawable's own size.
            Image(
                painter = painterResource(iconRes),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .padding(end = 5.dp)
            )



        }


    }
}
