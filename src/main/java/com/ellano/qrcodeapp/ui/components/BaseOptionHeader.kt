/*
 * Draws a fixed-height screen header with a pink-to-gray vertical gradient, a back arrow on the
 * left, a centred title and a dark pill-shaped option button on the right. The back arrow goes
 * through onHeaderClick, which checks a remembered boolean so onCancelCheck fires at most once
 * while the header stays in composition. The option pill goes through invokeOption and fires
 * onOptionCheck on every tap. The caller supplies the title, the pill label and both callbacks.
 */
package com.ellano.qrcodeapp.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.ellano.qrcodeapp.R

@Composable
fun BaseOptionHeader(
    controller: NavController,
    title: String,
    option: String,
    onCancelCheck: () -> Unit,
    onOptionCheck: () -> Unit,
) {
    // Remembered flag that records whether the cancel callback has already run; it survives
    // recomposition but starts as false again if the header leaves composition and comes back.
    val cancelCheck = remember { mutableStateOf(false) }
    // The 32dp top padding is applied inside the 80dp height, so the children are aligned within a
    // 48dp-high band below it, not within the full 80dp.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(80.dp)
            .background(
                Brush.Companion.verticalGradient(
                    listOf(
                        colorResource(R.color.pink_FBDBDB),
                        colorResource(R.color.gray_FAFAFB),
                    )
                )
            )
            .padding(start = 20.dp, end = 20.dp, top = 32.dp), contentAlignment = Alignment.TopStart
    ) {
        IconButton(
            onClick = {
                onHeaderClick({ onCancelCheck.invoke() }, cancelCheck)
            }) {
            Image(
                painter = painterResource(R.mipmap.ic_arrow_black_back),
                contentDescription = null,
                modifier = Modifier
                    .size(20.dp)
                    .align(Alignment.CenterStart)
            )
        }
        Text(
            text = title,
            Modifier
                .wrapContentWidth(Alignment.CenterHorizontally)
                .align(Alignment.Center),
            color = colorResource(R.color.black_202020),
            fontSize = 16.sp,
            fontWeight = FontWeight.W500
        )
        // A 14dp corner radius is half the 28dp height, which makes both ends of the pill fully
        // round.
        Box(
            modifier = Modifier
                .width(52.dp) // 设置宽度
                .height(28.dp) // 设置高度
                .align(Alignment.CenterEnd)
                .background(
                    color = colorResource(R.color.black_19191B),
                    shape = RoundedCornerShape(14.dp)
                )
                .clickable {
                    // Unlike the back arrow, this path has no guard, so repeated taps call
                    // onOptionCheck each time.
                    invokeOption { onOptionCheck.invoke() }
                }, contentAlignment = Alignment.TopStart
        ) {
            Text(
                text = option,
                Modifier
                    .align(Alignment.Center),
                color = colorResource(R.color.white),
                fontSize = 14.sp,
            )
        }
    }
}

private fun getChecked(state: MutableState<Boolean>) = state.value

private fun setChecked(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

// Runs the cancel action only once; later clicks are ignored
private fun onHeaderClick(click: () -> Unit, state: MutableState<Boolean>) {
    // The callback runs before the flag is set, so if it throws, the flag stays false and a later
    // tap tries again.
    if (!getChecked(state)) {
        click.invoke()
        setChecked(state, true)
    }
}

private fun invokeOption(click: () -> Unit) {
    click.invoke()
}
