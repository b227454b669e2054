/*
 * Draws one H5 template tile: a cover loaded with Coil's AsyncImage, a VIP badge over its
 * top-right corner when need_vip is 1, and the title below it. The whole column is a single click
 * target that calls onClickCard.
 */
package com.ellano.qrcodeapp.ui.screens.h5code

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.model.H5QrcodeBean
import coil.compose.AsyncImage
import com.ellano.qrcodeapp.R

/** H5 模板卡片：封面、标题，会员模板带会员标 */
@Composable
fun H5QrcodeCard(modifier: Modifier = Modifier, h5QrcodeData: H5QrcodeBean, onClickCard: () -> Unit) {
    // The caller's modifier is applied first, then full width and the click, so the image and the
    // title share the one click.
    Column(modifier.fillMaxWidth().clickable(onClick = onClickCard)) {
        Box {
            // aspectRatio 0.6 sets height to width divided by 0.6, e.g. 150dp wide gives 250dp
            // tall. Crop fills that box, the placeholder shows while loading, and the error image
            // shows on failure.
            AsyncImage(
                model = h5QrcodeData.img,
                contentDescription = null,
                modifier = Modifier.fillMaxWidth().aspectRatio(0.6f).clip(RoundedCornerShape(12.dp)),
                placeholder = painterResource(R.mipmap.ic_image_loading),
                error = painterResource(R.mipmap.ic_image_failed),
                contentScale = ContentScale.Crop
            )
            // Only the exact value 1 shows the badge; any other value shows none.
            if (h5QrcodeData.need_vip == 1) {
                // The badge is declared after the AsyncImage in the Box, so it draws on top of the
                // cover.
                Image(painterResource(R.mipmap.ic_template_vip_tag), null, Modifier.align(Alignment.TopEnd).padding(6.dp))
            }
        }
        Text(
            h5QrcodeData.title,
            modifier = Modifier.padding(top = 6.dp),
            style = TextStyle(color = colorResource(R.color.black_1d1d1f), fontSize = 14.sp)
        )
    }
}
