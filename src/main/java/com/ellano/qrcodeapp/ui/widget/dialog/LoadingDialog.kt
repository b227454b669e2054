/*
 * Shows a loading overlay while the caller passes visible = true. A translucent backdrop from
 * LoadingDialogComposables covers the screen and catches taps, and a white rounded card in the
 * center shows a GIF from the app assets. The Coil image loader is created once and kept across
 * recompositions, while the overlay itself is only composed while visible is true and is dropped
 * entirely when it turns false.
 */
package com.ellano.qrcodeapp.ui.widget.dialog

import android.os.Build
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import coil.ComponentRegistry
import coil.ImageLoader
import coil.compose.AsyncImage
import coil.decode.ImageDecoderDecoder
import coil.request.ImageRequest

/**
 * Callers control the dialog only through visible; there is no dismiss callback, so the overlay
 * stays until the caller passes false.
 */
@Composable
fun LoadingDialog(
    visible: Boolean
) {
    val context = LocalContext.current

    // One 300 ms float spec shared by the backdrop's fade in and fade out.
    val animationSpec = tween<Float>(durationMillis = 300)

    // Image loader for the animated loading GIF; ImageDecoder is used on API 28+
    val imageLoader = remember {
        // The registry is built by hand so the GIF decoder can be added conditionally; below API
        // 28 nothing is registered here and Coil keeps its default decoding.
        val componentsBuilder = ComponentRegistry.Builder()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            componentsBuilder.add(ImageDecoderDecoder.Factory())
        }
        // remember has no keys, so this loader is kept for as long as LoadingDialog stays in the
        // composition.
        ImageLoader.Builder(context)
            .components(componentsBuilder.build())
            .build()
    }

    // The loader above sits outside this branch, so hiding and showing the dialog again reuses it
    // rather than building a new one.
    if (visible) {
        // Full-screen box holding the backdrop and the dialog content
        Box(
            Modifier
                .fillMaxSize()
                .wrapContentSize(Alignment.BottomCenter)
        ) {
            // Backdrop
            AnimatedVisibility(
                visible = visible,
                enter = fadeIn(animationSpec),
                exit = fadeOut(animationSpec),
                content = LoadingDialogComposables.backdropContent
            )

            // The lambda { it } sets the slide's starting offset to the content's full height, so
            // a 200 px tall card starts 200 px below its final spot. It slides for 300 ms while
            // fading in over 150 ms, and the exit slides by the same height over 250 ms.
            AnimatedVisibility(
                visible = visible,
                modifier = Modifier.align(Alignment.Center),
                enter = slideInVertically(tween(durationMillis = 300)) { it } +
                        fadeIn(tween(durationMillis = 150)),
                exit = slideOutVertically(tween(durationMillis = 250)) { it } +
                        fadeOut(tween(durationMillis = 150))

            ) {
                // A white card with 15 dp corners forms the dialog body on top of the backdrop.
                Surface(
                    modifier = Modifier,
                    shape = RoundedCornerShape(15.dp),
                    color = Color.White
                ) {
                    // 15 dp on every side keeps the GIF off the card edges, and imePadding adds
                    // room when a soft keyboard is open.
                    Column(
                        modifier = Modifier
                            .padding(start = 15.dp, top = 15.dp, end = 15.dp, bottom = 15.dp)
                            .imePadding(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        AsyncImage(
                            model = ImageRequest.Builder(context)
                                .data("file:///android_asset/loading.gif")
                                .build(),
                            contentDescription = null,
                            imageLoader = imageLoader,
                            modifier = Modifier
                        )

                    }
                }

            }
        }


    }
}
