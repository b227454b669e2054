/*
 * Draws one tile of a VIP price grid and turns a tap on the tile into a selection. Prices come
 * from the shared vipState. A click writes both selectedIndex and currentPay, so the grid
 * recomposes with the tapped tile outlined in pink, and currentPay carries that tile's title,
 * money, cost and paytype. renderItem is called once per grid cell, and its index must be within
 * vipState.value.vipPrice.
 */
package com.ellano.qrcodeapp.ui.widget.dialog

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
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ellano.qrcodeapp.R
import app.model.CurrentPayBean
import app.state.VipState

/**
 * Keeps no state of its own; all three references are shared with whoever creates the renderer,
 * and they carry selection and payment data out of it.
 */
class VipPriceItemRenderer(
    private val vipState: State<VipState>,
    private val selectedIndex: MutableIntState,
    private val currentPay: MutableState<CurrentPayBean>,
) {
    @Composable
    fun renderItem(itemScope: LazyGridItemScope, index: Int) {
        // Direct list access, so an index outside vipPrice throws instead of rendering nothing.
        val item = vipState.value.vipPrice[index]
        // Remembered so the same source survives recomposition; paired with indication = null
        // below, taps show no ripple.
        val interactionSource = remember { MutableInteractionSource() }
        // Selected tile: a pink fill, then 2dp padding, then a light fill, so a 2dp pink ring
        // shows around the light card; the 12dp outer corner equals the 10dp inner corner plus the
        // 2dp ring, so both curves stay parallel.
        val bgModifier = if (index == selectedIndex.intValue) {
            // offset moves only where the tile is drawn, not its measured size, so the tile sits
            // 10dp lower while the marker badge stays at the top and overlaps its upper edge.
            Modifier.offset(y = 10.dp)
                .background(colorResource(R.color.pink_FF2E97), RoundedCornerShape(12.dp))
                .padding(2.dp)
                .background(colorResource(R.color.pink_FFF1F1), RoundedCornerShape(10.dp))
        } else {
            Modifier.offset(y = 10.dp)
                .background(colorResource(R.color.pink_FFF1F1), RoundedCornerShape(10.dp))
        }
        // The click updates selection first, then replaces currentPay with a copy. Because copy
        // gets positional arguments, they fill CurrentPayBean's first four constructor properties
        // in declaration order.
        Box(
            modifier = Modifier.fillMaxWidth().clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = {
                    selectedIndex.intValue = index
                    currentPay.value = currentPay.value.copy(item.title, item.money, item.cost, item.paytype)
                },
            ),
            Alignment.TopStart,
        ) {
            Box(modifier = bgModifier, contentAlignment = Alignment.Center) {
                Column(
                    Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Spacer(Modifier.height(24.dp))
                    Text(
                        text = item.title,
                        style = TextStyle(
                            color = colorResource(R.color.blue_354264),
                            fontSize = 12.sp,
                            fontWeight = FontWeight.W500,
                        ),
                    )
                    Spacer(Modifier.height(4.dp))
                    Row(
                        modifier = Modifier,
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            text = "¥ ",
                            style = TextStyle(color = colorResource(R.color.blue_354264), fontSize = 12.sp),
                        )
                        Text(
                            text = item.money,
                            style = TextStyle(
                                color = colorResource(R.color.pink_FF2E97),
                                fontSize = 20.sp,
                                fontWeight = FontWeight.W500,
                            ),
                        )
                    }
                    Spacer(Modifier.height(10.dp))
                    // Struck-through original price shown beneath the current one for comparison.
                    Text(
                        text = "原价 ¥ ${item.cost}",
                        style = TextStyle(
                            color = colorResource(R.color.pink_E2A1A1),
                            fontSize = 12.sp,
                            textDecoration = TextDecoration.LineThrough,
                        ),
                    )
                    Spacer(Modifier.height(24.dp))
                }
            }
            // Declared after the tile, so the badge is drawn over it. Its bottom-start corner is
            // square, giving a tab shape. When marker is empty the Box has no child, so its width
            // measures zero and no pink shows.
            Box(
                modifier = Modifier.height(20.dp).background(
                    color = colorResource(R.color.pink_FF2E97),
                    shape = RoundedCornerShape(topEnd = 10.dp, bottomStart = 0.dp, bottomEnd = 10.dp, topStart = 10.dp),
                ),
                contentAlignment = Alignment.TopStart,
            ) {
                if (item.marker.isNotEmpty()) {
                    // Centered with 16dp side padding, which sets the badge width from the marker
                    // text's length.
                    Text(
                        text = item.marker,
                        modifier = Modifier.align(Alignment.Center).padding(horizontal = 16.dp),
                        style = TextStyle(color = colorResource(R.color.white), fontSize = 12.sp, fontWeight = FontWeight.W500),
                    )
                }
            }
        }
    }

}
