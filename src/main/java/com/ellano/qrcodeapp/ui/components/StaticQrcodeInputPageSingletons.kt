/*
 * Holds one shared composable lambda that renders white 16sp text inside a RowScope, ready to be
 * passed as a button's row content.
 */
package com.ellano.qrcodeapp.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

internal object StaticQrcodeInputPageSingletons {
  // Content of the "generate QR code" button
  public val lambda1: @Composable RowScope.() -> Unit = {
    Text(
      text = "生成二维码",
      color = Color.White,
      fontSize = 16.sp,
    )
  }
}
