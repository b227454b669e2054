/*
 * Supplies three reusable composable lambdas for a static QR code screen: a padded back-arrow
 * image, a tab indicator that draws nothing, and an empty placeholder.
 */
package com.ellano.qrcodeapp.ui.screens.make

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.TabPosition
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.ellano.qrcodeapp.R

object MakeStaticQrcodeSingletons {

    /**
     * As vals in an object, each is built once and shared by every caller.
     */
    val backIconLambda: @Composable () -> Unit = {
        Image(
            painter = painterResource(id = R.mipmap.ic_arrow_black_back),
            contentDescription = "返回",
            modifier = Modifier.padding(start = 10.dp)
        )
    }

    /**
     * The tab positions are ignored, so no selection indicator appears.
     */
    val tabIndicatorLambda: @Composable (List<TabPosition>) -> Unit = {
        // 不绘制指示器
    }

    val placeholderLambda: @Composable () -> Unit = {
        // 不绘制任何内容
    }
}
