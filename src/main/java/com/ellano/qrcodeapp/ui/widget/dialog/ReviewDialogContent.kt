/*
 * Lays out the photo viewer's body: a horizontal pager of photos centered between two flexible
 * spacers, with a small page counter pill below it. The PagerState and the filtered list come from
 * the caller, and each page is drawn by PhotoPagerItem from that same list. Both the pager and the
 * counter read that shared state, so swiping updates the counter.
 */
package com.ellano.qrcodeapp.ui.widget.dialog

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ellano.qrcodeapp.R
import app.model.UploadStatusBean

/**
 * The wrapper only stores what the caller passes in. The pager state is owned and remembered by
 * the caller, which makes a fresh instance per composition harmless.
 */
class ReviewDialogContent(
    private val onDismiss: () -> Unit,
    private val pagerState: PagerState,
    private val context: Context,
    private val filteredList: State<List<UploadStatusBean>>
) {

    @Composable
    fun Content() {
        // The column itself is clickable without a ripple, so a tap on its own area closes the
        // dialog just as a tap on the scrim does.
        Column(
            modifier = Modifier
                .padding(start = 12.dp, top = 20.dp, end = 12.dp, bottom = 20.dp)
                .imePadding()
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = { dismiss() }
                ), horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Two equal weights split any leftover height, which centers the pager in the space
            // above the counter.
            Spacer(modifier = Modifier.weight(1f))
            // Each page builds its own PhotoPagerItem over the shared list, and the page indices
            // come from the same pager state whose count is that list's size.
            Box {
                // 核心组件：HorizontalPager 实现翻页效果
                HorizontalPager(
                    state = pagerState,
                ) { page ->
                    PhotoPagerItem(
                        context = context,
                        filteredList = filteredList
                    ).renderPage(this, page)
                }
            }

            Spacer(modifier = Modifier.weight(1f))
            // This fixed gap keeps the counter 20 dp below the flexible space even when no height
            // is left over.
            Spacer(modifier = Modifier.height(20.dp))
            // 页码显示
            Box(
                modifier = Modifier
                    .size(width = 40.dp, height = 16.dp)
                    .align(Alignment.CenterHorizontally)
                    .background(
                        color = colorResource(R.color.black_40000000),
                        shape = RoundedCornerShape(6.dp)
                    )
            ) {
                // currentPage is zero-based, so one is added for display. Example: the first of 3
                // photos shows "1/3". The text changes as the pager settles on a new page.
                Text(
                    modifier = Modifier
                        .align(Alignment.Center),
                    text = "${pagerState.currentPage + 1}/${filteredList.value.size}",
                    style = TextStyle(
                        color = colorResource(R.color.white),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.W500
                    )
                )
            }
        }
    }

    /**
     * This just forwards to onDismiss. The column's click handler calls it, so a tap inside the
     * content uses the same close path as the scrim.
     */
    private fun dismiss() {
        onDismiss()
    }
}
