/*
 * Draws a screen header row with a tappable back arrow on the left, the title between two
 * equal-weight spacers, and an empty 48dp box on the right that offsets the arrow so the title
 * sits near the middle. The back tap goes through a remembered handler that calls onBackClick only
 * while isClicked is false. After the first tap, later taps do nothing while this header stays in
 * composition.
 */
package com.ellano.qrcodeapp.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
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
import com.ellano.qrcodeapp.R

@Composable
public fun BaseHeader(
  modifier: Modifier = Modifier,
  title: String,
  onBackClick: () -> Unit,
) {
  // Guards against triggering the back action more than once
  val isClicked = remember { mutableStateOf(false) }
  // The 80dp height minus 32dp top padding leaves 48dp for the content, which is centered
  // vertically; the gradient runs from the pink color at the top to the gray one at the bottom.
  Row(modifier = modifier
      .fillMaxWidth()
      .height(80.dp)
      .background(brush = Brush.verticalGradient(listOf(colorResource(id = R.color.pink_FBDBDB), colorResource(id = R.color.gray_FAFAFB))))
      .padding(top = 32.dp), verticalAlignment = Alignment.CenterVertically) {
    // Passing this source with indication = null means the back area shows no ripple or press
    // effect.
    val interactionSource = remember { MutableInteractionSource() }
    // Keyed on onBackClick, so a new callback gets a new handler, but isClicked is not reset by
    // that, so a header that was already tapped still ignores taps.
    val onBackClicked = remember(onBackClick) { fun() {
        if (!isClicked.value) {
          onBackClick()
          isClicked.value = true
        }
      }
       }
    Box(modifier = Modifier
        .padding(start = 20.dp, top = 5.dp)
        .height(44.dp)
        .clickable(interactionSource =
        interactionSource, indication = null, onClick =
        onBackClicked)) {
      Image(painter = painterResource(id = R.mipmap.ic_arrow_black_back), contentDescription =
          "返回", modifier = Modifier
          .size(20.dp)
          .align(Alignment.CenterStart))
    }
    // Both spacers have weight 1f, so they split the leftover width equally around the title.
    Spacer(modifier = Modifier.weight(1f))
    Text(text = title, modifier = Modifier.wrapContentWidth(Alignment.CenterHorizontally), color =
        colorResource(id = R.color.black_202020), fontSize = 16.sp, fontWeight = FontWeight.W500)
    Spacer(modifier = Modifier.weight(1f))
    Box(modifier = Modifier.size(48.dp))
  }
}
