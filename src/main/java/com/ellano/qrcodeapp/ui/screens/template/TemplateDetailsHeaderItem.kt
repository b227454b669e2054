/*
 * Builds the top of the template details list as a LazyItemScope extension. First comes a padded
 * preview image loaded from the template's t_url. Next is a pink rounded hint banner, centred
 * through the caller's ColumnScope, and last a full-width VIP image. Tapping the VIP image stores
 * the template's tid in the current back stack entry's saved state under "template_id" and then
 * navigates to the "vip_center" route.
 */
package com.ellano.qrcodeapp.ui.screens.template

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import app.state.TemplateState
import com.ellano.qrcodeapp.R
import coil.compose.AsyncImage
import coil.decode.GifDecoder
import coil.request.CachePolicy
import coil.request.ImageRequest

// Header item of the template details list: preview image, hint banner and VIP entry
@Composable
internal fun LazyItemScope.TemplateDetailsHeaderItem(
    scope: ColumnScope,
    controller: NavController,
    state: State<TemplateState>,
) {
    Spacer(modifier = Modifier.height(24.dp))
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 36.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        // Coil loads t_url with disk caching and a GIF decoder, so animated previews also play.
        // The loading and failed mipmaps cover the wait and any error. FillWidth scales the image
        // to the width left inside the 36 dp insets.
        AsyncImage(
            modifier = Modifier.fillMaxWidth(),
            model = ImageRequest.Builder(LocalContext.current)
                .data(readTemplateViewState(state).templateDetails.t_url)
                .crossfade(true)
                .diskCachePolicy(CachePolicy.ENABLED)
                .decoderFactory(GifDecoder.Factory())
                .build(),
            placeholder = painterResource(id = R.mipmap.ic_image_loading),
            error = painterResource(id = R.mipmap.ic_image_failed),
            contentScale = ContentScale.FillWidth,
            contentDescription = null,
        )
    }

    Box(
        modifier = with(scope) {
            Modifier
                .padding(start = 20.dp, top = 20.dp, end = 20.dp, bottom = 0.dp)
                .align(Alignment.CenterHorizontally)
        }
            .background(
                colorResource(id = R.color.pink_FBD7D8),
                RoundedCornerShape(14.dp)
            ),
        contentAlignment = Alignment.TopStart,
    ) {
        Text(
            modifier = Modifier.padding(horizontal = 22.dp, vertical = 6.dp),
            text = "个性二维码无法长按识别时 请选择其他模板或扫码识别哦！",
            style = TextStyle(
                color = colorResource(id = R.color.orange_FF6663),
                fontSize = 11.sp
            )
        )
    }
    Image(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 20.dp, top = 20.dp, end = 20.dp, bottom = 0.dp)
            .clickable(
                indication = null,
                interactionSource = remember { MutableInteractionSource() },
                onClick = { openVipCenter(controller, state) }
            ),
        painter = painterResource(id = R.mipmap.ic_template_details_vip),
        contentDescription = null,
        contentScale = ContentScale.FillWidth
    )
}

/**
 * Hands the template id to the VIP centre through the savedStateHandle of the entry that is
 * current before navigating. Because set runs before navigate, the id lands on the template
 * details entry rather than on vip_center. If there is no current entry, the id is not stored, but
 * navigation still runs.
 */
private fun openVipCenter(
    controller: NavController,
    templateState: State<TemplateState>
) {
    controller.currentBackStackEntry?.savedStateHandle?.set(
        "template_id",
        readTemplateViewState(templateState).templateDetails.tid
    )
    controller.navigate("vip_center")
}
