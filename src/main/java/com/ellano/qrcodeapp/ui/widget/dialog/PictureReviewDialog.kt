/*
 * Shows a full-screen picture viewer overlay in which a dimmed backdrop fades in while a
 * transparent card slides up, holding a swipeable pager of images and a page counter. The incoming
 * list is copied into local state, and the pager's page count reads that copy. The pager starts at
 * current and scrolls again whenever current changes to an index in range. Tapping the backdrop or
 * the card's column calls onDismiss, and the caller owns visibility through visible.
 */
package com.ellano.qrcodeapp.ui.widget.dialog

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest
import com.ellano.qrcodeapp.R

@Composable
fun PictureReviewDialog(
    visible:Boolean,
    pictureList: List<String>,
    current: Int,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    val animationSpec = tween<Float>(300)
    // Starts empty, so the pager has zero pages until the effect below copies pictureList in.
    var pictures by remember { mutableStateOf<List<String>>(ArrayList()) }
    // The pageCount lambda reads pictures, so the page count follows every copy made by the effect
    // below.
    val pagerState = rememberPagerState(initialPage = current, pageCount = { pictures.size })
    // Keyed on pictureList, so it runs once at first composition and again each time the caller
    // passes a list that is not equal to the previous one.
    LaunchedEffect(pictureList){
        pictures = pictureList.toMutableList()
    }
    LaunchedEffect(current) {
        // The range check blocks out-of-range scrolls. For example, with 3 pictures, current = 3
        // fails 0 until 3, so the pager stays on its page, and nothing happens while the list is
        // still empty.
        if (pictures.isNotEmpty() && current in 0 until pictures.size) {
            pagerState.scrollToPage(current)
        }
    }
    // Fills the screen so the scrim covers everything, and anchors children to the bottom centre.
    Box(modifier = Modifier.fillMaxSize().wrapContentSize(Alignment.BottomCenter)){
        AnimatedVisibility(
            visible = visible,enter = fadeIn(initialAlpha = 0f, animationSpec = animationSpec), exit = fadeOut(targetAlpha = 0f, animationSpec = animationSpec),
        ) {
            // Passing a null indication with its own interaction source makes a tap on the scrim
            // dismiss without a ripple.
            Box(modifier = Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.5f)).clickable(interactionSource = remember { MutableInteractionSource() }, indication = null, onClick = { onDismiss() }))
        }
        // The offset lambdas return the content's full height, so the card moves in from and out
        // to one height below its place. It enters over 300 ms and exits over 250 ms, and both
        // fades take 150 ms.
        AnimatedVisibility(modifier = Modifier.fillMaxWidth().align(Alignment.Center), visible =visible,enter = slideInVertically(animationSpec = tween<IntOffset>(300) , initialOffsetY = {it}) + fadeIn(animationSpec =tween<Float>(150)) , exit = slideOutVertically(animationSpec = tween<IntOffset>(250), targetOffsetY = {it}) + fadeOut(animationSpec =tween<Float>(150))
        ){
            // The caller's modifier goes on this Surface, not the outer Box. The transparent
            // colour leaves only the images over the scrim.
            Surface(modifier = modifier.fillMaxWidth().padding(horizontal = 16.dp).padding(top = 30.dp, bottom = 0.dp), shape = RoundedCornerShape(20.dp), color = Color.Transparent) {
                Column(
                    modifier = Modifier
                        .padding(start = 12.dp, top = 20.dp, end = 12.dp, bottom = 20.dp)
                        .imePadding().clickable(indication = null, interactionSource = remember { MutableInteractionSource() }, onClick = { onDismiss() }),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Equal weights here and below centre the pager vertically in the column.
                    Spacer(Modifier.weight(1f))
                    Box {
                        HorizontalPager(
                            state = pagerState, modifier = Modifier
                        ) {
                            // The page index is always below pictures.size because pageCount reads
                            // the same list. The loading mipmap shows until the image arrives and
                            // the failed mipmap shows on error, while Fit keeps the aspect ratio.
                            AsyncImage(model = ImageRequest.Builder(LocalContext.current).data(pictures[it]).crossfade(true).diskCachePolicy(CachePolicy.ENABLED).build(),modifier = Modifier.fillMaxWidth(), placeholder = painterResource(R.mipmap.ic_image_loading), contentDescription = null, error = painterResource(R.mipmap.ic_image_failed), contentScale = ContentScale.Fit)
                        }
                    }
                    Spacer(Modifier.weight(1f))
                    Spacer(Modifier.height(20.dp))
                    Box(
                        modifier = Modifier.size(40.dp, 16.dp).align(Alignment.CenterHorizontally).background(
                            colorResource(R.color.black_40000000), RoundedCornerShape(6.dp)
                        )
                    ) {
                        // currentPage is zero-based, so the first of 5 pictures reads "1/5".
                        Text(
                            text = "${pagerState.currentPage + 1}/${pictures.size}",
                            modifier = Modifier.align(Alignment.Center),
                            style = TextStyle(
                                color = colorResource(R.color.white),
                                fontSize = 12.sp,
                                fontWeight = FontWeight.W500
                            )
                        )
                    }
                }
            }
        }
    }
}
