/*
 * Shows a caller-supplied list of templates as a two-column staggered grid of cards, wrapped in
 * pull-to-refresh and load-more handling. The caller owns the list, the refresh state, the scroll
 * state and the refreshing flag, and this code only reads them. Each card measures its own height
 * into remembered state, and the select-mode overlay uses that height to cover the card. A tap
 * either reports the item's position (select mode) or writes the template id and name to the
 * current back stack entry's saved state and then navigates to the details route.
 */
package com.ellano.qrcodeapp.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import app.model.TemplateBean
import coil.compose.AsyncImage
import coil.decode.GifDecoder
import coil.request.CachePolicy
import coil.request.ImageRequest
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.king.ultraswiperefresh.NestedScrollMode
import com.king.ultraswiperefresh.UltraSwipeRefresh
import com.king.ultraswiperefresh.UltraSwipeRefreshState
import com.king.ultraswiperefresh.indicator.lottie.LottieRefreshFooter
import com.king.ultraswiperefresh.indicator.lottie.LottieRefreshHeader
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.utils.DpAndPx

/**
 * Nothing here changes refreshState or data, so ending a refresh or load and updating the list are
 * left to the caller through onRefresh and onLoadMore.
 */
@Composable
fun TemplateChildPage(
    navController: NavController,
    data: MutableList<TemplateBean>,
    refreshState: UltraSwipeRefreshState,
    scrollState: LazyStaggeredGridState,
    refreshing: Boolean,
    onRefresh: () -> Unit,
    onLoadMore: () -> Unit,
    selectMode: Boolean = false,
    onIndexChanged: (Int) -> Unit = {}
) {
    // Read once per composition and captured by the onSizeChanged callbacks below, which need it
    // to turn the card's pixel height into a dp value.
    val density = LocalDensity.current
    // Header and footer use Translate scroll mode, so the grid content moves along with the
    // indicators rather than staying put beneath them.
    UltraSwipeRefresh(
        state = refreshState,
        onRefresh = { onRefresh() },
        onLoadMore = { onLoadMore() },
        headerScrollMode = NestedScrollMode.Translate,
        footerScrollMode = NestedScrollMode.Translate,
        headerIndicator = {
            LottieRefreshHeader(it, spec = LottieCompositionSpec.RawRes(R.raw.refreshing))
        },
        footerIndicator = {
            if (refreshing) {
                // The footer animation shows only while refreshing is true; at any other time the
                // footer is the fixed end-of-list text below.
                LottieRefreshFooter(it, spec = LottieCompositionSpec.RawRes(R.raw.refreshing))
            } else {
                // The text is a literal and has fixed grey 14sp styling rather than using a
                // resource or theme.
                Text(
                    modifier = Modifier.padding(vertical = 16.dp),
                    text = "已加载全部数据",
                    color = Color(0xFF999999),
                    fontSize = 14.sp
                )
            }
        }
    ) {
        // Because scrollState comes from the caller, the scroll position is held outside this
        // composable and can be kept by whoever owns it.
        LazyVerticalStaggeredGrid(
            columns = StaggeredGridCells.Fixed(2),
            modifier = Modifier
                .fillMaxSize()
                .background(colorResource(R.color.gray_f5f7f9)),
            state = scrollState,
            contentPadding = PaddingValues(horizontal = 8.dp),
            verticalItemSpacing = 8.dp,
            horizontalArrangement = Arrangement.spacedBy(5.dp)
        ) {

            // Items are addressed by position with no key, so remembered height and interaction
            // source belong to a slot index and not to a particular template. The index passed to
            // onIndexChanged is this same position.
            items(data.size) { index ->
                val template = data[index]
                // Starts at 0.dp, so in select mode the overlay has zero height until the card's
                // first size callback fires.
                val height = remember {
                    mutableStateOf(0.dp)
                }
                // Remembered so the same interaction source is reused across recompositions of
                // this slot.
                val source = remember { MutableInteractionSource() }

                val event = {
                    if (selectMode) {
                        // Reports the position in data, not tid. This tap does not change the
                        // selected state shown by template.isSelected.
                        onIndexChanged(index)
                    } else {
                        // The id and title are stored on whichever entry is current at tap time,
                        // not on the template_details entry that navigate creates. If there is no
                        // current entry, the safe calls skip both writes but navigation still
                        // happens.
                        navController.currentBackStackEntry?.savedStateHandle?.set("template_details_id", template.tid)
                        navController.currentBackStackEntry?.savedStateHandle?.set("template_title", template.t_name)
                        // Must run after the two writes, because the current back stack entry
                        // changes once navigation takes place.
                        navController.navigate("template_details")
                    }
                }

                Box(
                    contentAlignment = Alignment.TopStart
                ) {
                    // The measured height is whatever DpAndPx.pxToDp returns for the card's pixel
                    // height, wrapped as dp. It is updated each time the card's size changes, for
                    // example when the image finishes loading.
                    Card(
                        modifier = Modifier
                            .fillMaxWidth()
                            .onSizeChanged { size ->
                                height.value = DpAndPx.pxToDp(density, size.height).dp
                            }
                            .clickable(
                                interactionSource = source,
                                indication = null
                            ) {
                                // Because indication is null, the tap shows no ripple, and both
                                // modes go through the same event lambda.
                                event.invoke()
                            }
                    ) {
                        Column(
                            modifier = Modifier
                                .fillMaxSize()
                                .background(color = Color.White),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            Box(contentAlignment = Alignment.TopStart) {
                                // FillWidth scales the image to the column width, so its height
                                // follows the image's aspect ratio, which gives the staggered grid
                                // its uneven card heights. The GIF decoder lets animated images
                                // play, and the placeholder and error drawables cover loading and
                                // failure.
                                AsyncImage(
                                    modifier = Modifier.fillMaxWidth(),
                                    model = ImageRequest.Builder(LocalContext.current)
                                        .data(template.t_url)
                                        .crossfade(true)
                                        .memoryCachePolicy(CachePolicy.ENABLED)
                                        .decoderFactory(GifDecoder.Factory())
                                        .build(),
                                    placeholder = painterResource(id = R.mipmap.ic_image_loading),
                                    error = painterResource(id = R.mipmap.ic_image_failed),
                                    contentScale = ContentScale.FillWidth,
                                    contentDescription = null,
                                )
                                // Only the value 1 shows the VIP badge in the image's top-end
                                // corner; any other value shows nothing.
                                if (template.need_vip == 1) {
                                    Image(
                                        modifier = Modifier
                                            .align(Alignment.TopEnd)
                                            .padding(6.dp),
                                        painter = painterResource(id = R.mipmap.ic_template_vip_tag),
                                        contentDescription = null
                                    )
                                }
                            }

                            // The name is drawn under the image, bold and centred across the card
                            // width, on the same white background as the column.
                            Text(
                                text = template.t_name,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .wrapContentHeight()
                                    .padding(vertical = 6.dp)
                                    .background(color = Color.White)
                                    .wrapContentHeight(Alignment.CenterVertically),
                                color = colorResource(id = R.color.black_202020),
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Bold,
                                textAlign = TextAlign.Center
                            )
                        }
                    }
                    // Select-mode overlay, sized to the card's measured height
                    if (selectMode){
                        // Drawn after the Card inside a TopStart Box, so it sits on top of the
                        // card. It is a 30% black layer with 14dp rounded corners, sized by the
                        // remembered height rather than by the Box.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(height.value)
                                .background(
                                    color = colorResource(R.color.black).copy(alpha = 0.3f),
                                    shape = RoundedCornerShape(14.dp)
                                ),
                            contentAlignment = Alignment.TopStart
                        ) {
                            // The icon is picked from template.isSelected when the item composes,
                            // so it changes only when the caller updates that flag and the item
                            // recomposes.
                            Image(
                                modifier = Modifier
                                    .align(Alignment.BottomEnd)
                                    .padding(7.dp),
                                painter = painterResource(
                                    id = if (template.isSelected)
                                        R.mipmap.ic_template_edit_selected
                                    else
                                        R.mipmap.ic_template_edit_normal
                                ),
                                contentDescription = null
                            )
                        }
                    }

                }
            }
        }
    }
}
