/*
 * Draws one square tile for a live code kind: a rounded, vertical pink gradient, with the option's
 * icon centred above its title. Tapping anywhere on the tile calls onClick without a press ripple.
 */
package com.ellano.qrcodeapp.ui.screens.live

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.model.BeautifyItemBean
import com.ellano.qrcodeapp.R

/** 生成活码页的一格：图标在上、名称在下，点一下打开这一种活码。 */
@Composable
fun LiveCodeOptionItem(option: BeautifyItemBean, onClick: () -> Unit) {
    // Full width with aspectRatio 1 makes the height equal the width the parent gives, e.g. an
    // 80dp cell is 80dp tall.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(1.0f)
            .background(
                Brush.verticalGradient(listOf(colorResource(R.color.pink_FFF2F2), colorResource(R.color.pink_F7F1EA))),
                RoundedCornerShape(6.dp)
            )
            .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null, onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // option.icon is passed to painterResource, so it must be a drawable or mipmap
            // resource id.
            Image(painter = painterResource(option.icon), contentDescription = null)
            Text(
                text = option.title,
                modifier = Modifier.padding(top = 4.dp),
                color = colorResource(R.color.black_1d1d1f),
                fontSize = 12.sp,
                fontWeight = FontWeight.W500
            )
        }
    }
}
