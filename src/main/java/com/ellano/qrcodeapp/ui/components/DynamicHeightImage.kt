/*
 * Shows an image at full width, with a height taken from the image's own proportions. The ratio
 * comes from ImageUtils.rememberImageAspectRatio as delegated state, so the Box is measured again
 * when it changes. Coil's async painter loads the same source into an Image that fills the Box.
 */
package com.ellano.qrcodeapp.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import coil.compose.rememberAsyncImagePainter
import com.ellano.qrcodeapp.utils.ImageUtils

@Composable
fun DynamicHeightImage(
    imageSource: Any,
    modifier: Modifier = Modifier,
    scale: ContentScale = ContentScale.Fit
) {
    // 自动检测图片比例
    val aspectRatio by ImageUtils.rememberImageAspectRatio(imageSource)
    "图片比例=>${aspectRatio}".logE()
    // aspectRatio takes width divided by height, so a ratio of 2.0 at a 360dp width gives a
    // 180dp-tall box; Compose rejects a ratio of zero or less.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .aspectRatio(aspectRatio) //动态高度
            .background(Color.Gray), // 可选背景色
        contentAlignment = Alignment.Center
    ) {
        Image(
            painter = rememberAsyncImagePainter(imageSource),
            contentDescription = "动态加载图片",
            modifier = Modifier.fillMaxSize(),
            contentScale = scale
        )
    }
}
