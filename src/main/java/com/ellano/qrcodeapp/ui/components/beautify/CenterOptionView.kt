/*
 * Renders a transparent tab row of gradient pill buttons, and each pill calls one of three
 * callbacks chosen by its label text. The isVip flag picks the label list: VIP callers get the
 * first two labels, and others get all three plus a small badge image over the last one. The
 * remembered pager state supplies only the page count and the selected index. Actions run through
 * each pill's own clickable, because every Tab's onClick is an empty lambda.
 */
package com.ellano.qrcodeapp.ui.components.beautify

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ellano.qrcodeapp.R

@Composable
fun CenterOptionView(
    result: String,
    isVip: Boolean = false,
    onCompositePoster: () -> Unit,
    onPreview: () -> Unit,
    onToLive: () -> Unit,
) {
    // These strings also serve as the keys of the when below, so a label edited here must be
    // edited there too, or its pill will do nothing when clicked.
    val tabs = listOf("合成海报", "查看内容", "转成活码")
    val tabs2 = listOf("合成海报", "查看内容")
    // The page count follows isVip: 2 for VIP callers and 3 otherwise, which matches the list
    // iterated in the TabRow.
    val pagerState = rememberPagerState(pageCount = {
        if (isVip) tabs2.size else tabs.size
    })

    // Indicator and divider are empty lambdas, so only the gradient pills are visible, on a
    // transparent container.
    TabRow(
        selectedTabIndex = pagerState.currentPage,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 10.dp),
        containerColor = Color.Transparent,
        indicator = {},
        divider = {}
    ) {
        (if (isVip) tabs2 else tabs).forEachIndexed { index, name ->
            Tab(
                selected = pagerState.currentPage == index,
                onClick = {},
                modifier = Modifier.background(Color.Transparent)
            ) {
                // Remembered per tab so the clickable keeps the same source across recompositions;
                // with indication set to null, a press shows no ripple.
                val interactionSource = remember { MutableInteractionSource() }
                Box(contentAlignment = Alignment.TopStart) {
                    // Modifier order matters here: height 41 followed by top padding 5 draws the
                    // gradient on only the lower 36dp, leaving a 5dp strip above the pill for the
                    // 14dp badge to overhang.
                    Box(
                        Modifier
                            .height(41.dp)
                            .padding(top = 5.dp)
                            .background(
                                brush = Brush.horizontalGradient(
                                    listOf(
                                        colorResource(R.color.pink_FF2E97),
                                        colorResource(
                                            R.color.orange_FF6663
                                        )
                                    )
                                ),
                                shape = RoundedCornerShape(12.dp)
                            )
                            .clickable(
                                interactionSource = interactionSource,
                                indication = null,
                                onClick = {
                                    when (name) {
                                        "合成海报" -> onCompositePoster()
                                        "查看内容" -> onPreview()
                                        "转成活码" -> onToLive()
                                    }
                                }
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        // The 16dp horizontal padding around the white 16sp text sets the width of
                        // each pill.
                        Text(
                            text = name,
                            modifier = Modifier.padding(horizontal = 16.dp),
                            color = colorResource(R.color.white),
                            fontSize = 16.sp
                        )
                    }

                    // True only for non-VIP callers at index 2, the third label; when isVip is
                    // true the !isVip term always fails, so VIP callers never see the badge.
                    if (index == (if (isVip) tabs2.lastIndex else tabs.lastIndex) && !isVip) {
                        Image(
                            painterResource(R.mipmap.ic_beautify_vip),
                            null,
                            modifier = Modifier
                                .size(
                                    width = 30.dp, height = 14.dp
                                )
                                .align(Alignment.TopEnd)
                        )
                    }
                }
            }
        }
    }
}
