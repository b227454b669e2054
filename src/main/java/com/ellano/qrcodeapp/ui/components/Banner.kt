/*
 * Shows a swipeable, self-advancing carousel of remote banner images with three overlays stacked
 * on top: a scan button, a rounded strip along the bottom edge and a page indicator. One pager
 * state drives the carousel, the timed auto-scroll effect and the indicator dots, so all three
 * stay on the same page. Image taps pass the tapped page's bean to onClick, and taps on the scan
 * button call onScan. Images load through Coil, with a disk cache and placeholder and error
 * drawables.
 */
package com.ellano.qrcodeapp.ui.components

import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest
import com.ellano.qrcodeapp.R
import app.model.BannerBean
import kotlinx.coroutines.delay

@Composable
fun Banner(
    modifier: Modifier,
    list: List<BannerBean>,
    onClick: (bean: BannerBean) -> Unit,
    onScan: () -> Unit,
) {
    // The page count is a lambda that reads list.size each time it is asked, so the pager and the
    // indicator follow the list's current size.
    val pagerState = rememberPagerState(pageCount = { list.size })

    // Auto-advance the pager every 3 seconds, wrapping around to the first page
    LaunchedEffect(pagerState) {
        // This check runs once, when the effect starts. It also keeps the modulo below from
        // dividing by a page count of zero.
        if (list.isNotEmpty()) {
            delay(3000)
            while (true) {
                // With 3 pages and the current page at 2, the target is (2 + 1) % 3 = 0, so the
                // carousel wraps back to the first banner.
                val target = (pagerState.currentPage + 1) % pagerState.pageCount
                pagerState.animateScrollToPage(
                    target,
                    animationSpec = tween(durationMillis = 500)
                )
                delay(3000)
            }
        }
    }
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(184.dp)
    ) {
        // Each page shows the bean at its own index.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier
                .fillMaxWidth()
                .height(200.dp)
        ) { index ->
            AsyncImage(
                model = ImageRequest.Builder(LocalContext.current)
                    .data(list[index].thumb)
                    .crossfade(true)
                    .diskCachePolicy(CachePolicy.ENABLED)
                    .build(),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {
                        // This clickable passes a null indication, so image taps show no ripple.
                        onClick(list[index])
                    },
                placeholder = painterResource(R.mipmap.ic_image_loading),
                error = painterResource(R.mipmap.ic_image_failed),
                contentScale = ContentScale.FillWidth
            )
        }
        // The padding comes before clickable, so only the label-and-icon pill, not the 44dp and
        // 18dp insets, takes the tap.
        Box(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(
                    top = 44.dp,
                    end = 18.dp
                )
                .clickable {
                    onScan()
                }
        ) {
            // The pill is 28dp tall with a 14dp corner radius, which makes its ends fully round,
            // on a black background at 30% alpha.
            Row(
                modifier = Modifier
                    .height(28.dp)
                    .background(
                        colorResource(id = R.color.black).copy(alpha = 0.3f),
                        shape = RoundedCornerShape(14.dp)
                    )
                    .padding(horizontal = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = "扫一扫",
                    style = TextStyle(
                        color = colorResource(
                            id = R.color.white
                        ),
                        fontSize = 12.sp
                    )
                )
                Image(
                    painterResource(id = R.mipmap.ic_white_scan),
                    contentDescription = null
                )
            }
        }
        // This box is declared after the pager, so it draws on top of the image. It covers the
        // image's bottom 12dp with a gray strip whose top corners are rounded.
        Box(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .fillMaxWidth()
                .height(12.dp)
                .background(
                    color = colorResource(id = R.color.gray_FAFAFB),
                    shape = RoundedCornerShape(
                        topStart = 12.dp,
                        topEnd = 12.dp
                    )
                )
        )
        // The 28dp bottom padding lifts the indicator clear of the 12dp strip beneath it.
        Box(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .padding(
                    start = 20.dp,
                    bottom = 28.dp
                )
                .clip(shape = RoundedCornerShape(50))
                .background(
                    Color.Black.copy(
                        alpha = 0.1f
                    )
                )
                .padding(horizontal = 8.dp, vertical = 4.dp),
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Dots are drawn by index, so any change to the current page, by swipe or by
                // auto-scroll, widens a different dot. The current page gets a 10dp solid dot and
                // every other page a 4dp dot at 30% alpha.
                repeat(pagerState.pageCount) { iteration ->
                    Box(
                        modifier = Modifier
                            .width(if (iteration == pagerState.currentPage) 10.dp else 4.dp)
                            .height(4.dp)
                            .clip(CircleShape)
                            .background(
                                if (iteration == pagerState.currentPage) {
                                    Color.Black
                                } else {
                                    Color.Black.copy(
                                        alpha = 0.3f
                                    )
                                }
                            )
                    )
                    // Spacers go only between dots, so n pages give n − 1 gaps. With 3 pages the
                    // row is 10 + 4 + 4 + 2 × 4 = 26dp wide, before the pill's 8dp side padding.
                    if (iteration != pagerState.pageCount - 1) {
                        Spacer(modifier = Modifier.width(4.dp))
                    }
                }

            }
        }
    }
}
