/*
 * Shows a full-width splash image that fades in over one second, then calls onTimeout after 1.5
 * seconds.
 */
package com.ellano.qrcodeapp.ui.screens.menu

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import com.ellano.qrcodeapp.R
import kotlinx.coroutines.delay

@Composable
public fun LegacySplash(onTimeout:  () -> Unit) {
  // Starts at 0 so the first frame is invisible; setting it to 1 makes animatedAlpha ease up over
  // 1000 ms.
  var alpha by remember { mutableFloatStateOf(0f) }

  val animatedAlpha by animateFloatAsState(
    targetValue = alpha,
    animationSpec = tween(durationMillis = 1000),
  )

  // Keyed on Unit, so it runs once per entry into composition; leaving early cancels it and skips
  // onTimeout.
  LaunchedEffect(Unit) {
    alpha = 1f
    // The fade ends within this wait, leaving the image fully opaque for about 500 ms.
    delay(1500) // 1.5 seconds total
    onTimeout()
  }

  Box(
    modifier = Modifier
      .fillMaxSize()
      .alpha(animatedAlpha),
    contentAlignment = Alignment.Center,
  ) {
    Image(
      painter = painterResource(R.mipmap.ic_splash),
      contentDescription = null,
      modifier = Modifier.fillMaxWidth(),
      contentScale = ContentScale.FillWidth,
    )
  }
}
