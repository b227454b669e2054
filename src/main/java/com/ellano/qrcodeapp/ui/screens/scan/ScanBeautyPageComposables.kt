/*
 * Holds a stored Compose lambda that draws a heading row aligned to the start and top, with 8dp of
 * horizontal padding, inside an item of a lazy staggered grid.
 */
package com.ellano.qrcodeapp.ui.screens.scan

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ellano.qrcodeapp.R

object ScanBeautyPageComposables {

    /**
     * Because its receiver is LazyStaggeredGridItemScope, this can only be called from within an
     * item block of a lazy staggered grid.
     */
    val recommendTemplateContent: @Composable LazyStaggeredGridItemScope.() -> Unit = {
        Row (horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top,
            modifier = Modifier.padding(horizontal = 8.dp)){
            // The text color is read from a color resource during composition, at 14sp and medium
            // (W500) weight.
            Text(
                text = "推荐模板🔥",
                style = TextStyle(
                    color = colorResource(id = R.color.black_333335),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.W500
                )
            )

        }
    }
}
