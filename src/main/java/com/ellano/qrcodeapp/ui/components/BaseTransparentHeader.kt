/*
 * Draws a full-width top bar with a back button on the left, a title in the middle and an empty
 * slot on the right. It calls onBackClick when the button is tapped. A remembered flag lets that
 * callback run at most once while the composable stays in composition. Two equal-weight spacers
 * and a fixed box on the right keep the title near the center.
 */
package com.ellano.qrcodeapp.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ellano.qrcodeapp.R

@Composable
fun BaseTransparentHeader(
    modifier: Modifier = Modifier,
    title: String,
    onBackClick: () -> Unit
) {
    // Guards against invoking onBackClick more than once
    var hasBeenClicked by remember { mutableStateOf(false) }
    // The bar is 80dp tall, and 32dp of that is top padding, which leaves 48dp for the content,
    // the same size as the right-hand box.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(80.dp)
            .padding(top = 32.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        IconButton(
            onClick = {
                if (!hasBeenClicked) {
                    // The callback runs before the flag is set. After the first tap, every later
                    // tap is ignored, because nothing resets the flag while this composable
                    // remains in composition.
                    onBackClick()
                    hasBeenClicked = true
                }
            },
            modifier = Modifier
                .padding(start = 10.dp)
        ) {
            BackArrowIconComposable()
        }
        // This spacer and the one after the title take equal shares of the free width, so the
        // title sits between them.
        Spacer(modifier = Modifier.weight(1f))
        // The unnamed second and third arguments are the modifier and the text color.
        Text(
            text = title,
            Modifier.wrapContentWidth(Alignment.CenterHorizontally),
            colorResource(id = R.color.black_202020),
            fontSize = 16.sp,
            fontWeight = FontWeight(500)
        )
        Spacer(modifier = Modifier.weight(1f))
        // An empty 48dp slot that offsets the back button on the left, so the title is not pushed
        // right of center.
        Box(modifier = Modifier.size(48.dp))
    }
}

/**
 * 返回箭头图标
 */
@Composable
private fun BackArrowIconComposable() {
    Image(
        painter = painterResource(id = R.mipmap.ic_arrow_black_back),
        contentDescription = "返回",
        modifier = Modifier.size(20.dp)
    )
}
