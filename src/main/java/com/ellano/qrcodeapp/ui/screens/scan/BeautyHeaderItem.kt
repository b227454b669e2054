/*
 * Draws a scan-page header inside one item of a lazy staggered grid: a full-width background
 * picture with a column of sections drawn on top of it. The class holds two inputs. The string
 * list becomes a horizontal row of chips through buildItems, and the shared boolean state is
 * written by setBottomSheetShown when the gradient button is tapped. Callers use an instance like
 * a function, passing the grid item scope, and invoke forwards it as the receiver of renderHeader.
 * Nothing here ever writes false to the flag.
 */
package com.ellano.qrcodeapp.ui.screens.scan

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ellano.qrcodeapp.R

/**
 * 扫描美化页的头部模块：标题、推荐内容横向列表、美化方式说明和选取按钮。
 * 点击按钮时把传入的状态置为 true。
 */
class BeautyHeaderItem(
    val list: List<String>,
    val requestBeautyFlag: MutableState<Boolean>
) {

    /**
     * Declared as a member extension, so it can only be called on a grid item scope from inside
     * this class, and invoke is the path that supplies that scope.
     */
    @Composable
    fun LazyStaggeredGridItemScope.renderHeader() {
        Spacer(modifier = Modifier.height(20.dp))

        // Box stacks its children in order, so the picture is drawn first and the Column lies over
        // it. The Box takes the size of its larger child.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp)
        ) {
            // With FillWidth the picture is scaled to the full width and keeps its aspect ratio,
            // so its height follows the screen width. A null description marks it as decoration
            // for accessibility.
            Image(
                painter = painterResource(R.mipmap.ic_scan_beauty_header),
                contentDescription = null,
                contentScale = ContentScale.FillWidth,
                modifier = Modifier.fillMaxWidth()
            )

            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    modifier = Modifier.padding(start = 10.dp, top = 22.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Image(painterResource(R.mipmap.ic_scan_beauty_star), null)
                    Text(
                        modifier = Modifier.padding(start = 8.dp),
                        text = "推荐美化内容",
                        style = TextStyle(
                            color = colorResource(R.color.black_333335),
                            fontSize = 14.sp,
                            fontWeight = FontWeight.W500
                        )
                    )
                }
                // The LazyRow scope is passed as this, so buildItems adds the chips lazily.
                // spacedBy puts 6dp only between chips, not before the first or after the last.
                LazyRow(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 10.dp, top = 15.dp, end = 10.dp),
                    horizontalArrangement = Arrangement.spacedBy(6.dp)
                ) {
                    buildItems(list, this)
                }
                Row(
                    modifier = Modifier.padding(start = 10.dp, top = 15.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Image(painterResource(R.mipmap.ic_scan_beauty_star), null)
                    Text(
                        modifier = Modifier.padding(start = 8.dp),
                        text = "美化方式",
                        style = TextStyle(
                            color = colorResource(R.color.black_333335),
                            fontSize = 14.sp,
                            fontWeight = FontWeight.W500
                        )
                    )
                }
                // Padding comes before background, so the blue rounded panel is inset 10dp from
                // each side. In the other order the colour would also fill the padding.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 10.dp, top = 15.dp, end = 10.dp)
                        .background(colorResource(R.color.blue_98AAF2), RoundedCornerShape(12.dp))
                ) {
                    // The three pictures keep their own size, and the text wraps within whatever
                    // width remains in the row.
                    Row(
                        modifier = Modifier.padding(start = 6.dp, top = 14.dp, bottom = 10.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Image(painterResource(R.mipmap.ic_beauty_before), null)
                        Image(painterResource(R.mipmap.ic_beauty_be), null)
                        Image(painterResource(R.mipmap.ic_beauty_after), null)
                        Text(
                            modifier = Modifier.padding(start = 6.dp, end = 8.dp),
                            text = "扫描或本地选取一张待美化的二维码图片，即可在APP内对此二维码进行美化操作",
                            style = TextStyle(
                                color = colorResource(R.color.white),
                                fontSize = 12.sp
                            )
                        )
                    }
                }

                Spacer(modifier = Modifier.height(16.dp))

                // remember keeps the same interaction source across recompositions. Together with
                // the null indication below, a tap shows no ripple.
                val interactionSource = remember { MutableInteractionSource() }
                // The modifier order sets the button's shape. The height of 56dp is the full
                // height, and the 10dp side padding insets both the gradient and the clickable
                // area. A corner radius of 28dp is half of 56dp, which gives the button fully
                // round ends.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(56.dp)
                        .padding(start = 10.dp, end = 10.dp)
                        .background(
                            brush = Brush.horizontalGradient(
                                colors = listOf(
                                    colorResource(R.color.pink_FF2E97),
                                    colorResource(R.color.pink_FF6663)
                                )
                            ),
                            shape = RoundedCornerShape(28.dp)
                        )
                        .clickable(
                            interactionSource = interactionSource,
                            indication = null,
                            onClick = { setBottomSheetShown(requestBeautyFlag) }
                        )
                ) {
                    Text(
                        text = "选取需要美化的二维码",
                        modifier = Modifier.align(Alignment.Center),
                        style = TextStyle(
                            color = colorResource(R.color.white),
                            fontSize = 14.sp,
                            fontWeight = FontWeight.W500
                        )
                    )
                }
            }
        }
    }

    /**
     * The operator lets an instance be called as header(scope). It runs renderHeader with that
     * scope as receiver.
     */
    @Composable
    operator fun invoke(item: LazyStaggeredGridItemScope) {
        item.renderHeader()
    }

    companion object {
        /**
         * This adds one lazy item per index, and each item gets a BeautyHeaderChip built from the
         * whole list and its index. An empty list adds no items, but the row keeps its padding.
         */
        fun buildItems(entries: List<String>, scope: LazyListScope) {
            scope.items(entries.size) { index ->
                BeautyHeaderChip(entries = entries, index = index)
            }
        }

        /**
         * This only ever writes true, so a repeated tap writes the same value again.
         */
        fun setBottomSheetShown(state: MutableState<Boolean>) {
            state.value = true
        }
    }
}
