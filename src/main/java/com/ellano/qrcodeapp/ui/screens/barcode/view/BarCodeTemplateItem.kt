/*
 * Renders one cell of a lazy grid of barcode templates. Grid position 0 is a clear tile, and every
 * later position shows the template one slot earlier in the state's template list. The owner
 * supplies the callbacks and the shared state. selectedIndex is written on each tap, and viewState
 * supplies the template list and the pay config. Tapping a template sets selectedIndex and then
 * calls onSelect, followed by onPay. Tapping the clear tile stores -1 before calling onClear.
 */
package com.ellano.qrcodeapp.ui.screens.barcode.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest
import com.ellano.qrcodeapp.R
import app.model.BarCodeTemplateBean as BarCodeTemplate
import app.model.TemplatePayBean
import app.state.BarCodeState

/**
 * selectedIndex is shared with the owner, so a write here is visible to any other code reading it.
 * The clear tile writes -1 into it.
 */
class BarCodeTemplateItem(
    private val onClear: () -> Unit,
    private val selectedIndex: MutableIntState,
    private val viewState: State<BarCodeState>,
    private val onSelect: (Int, BarCodeTemplate) -> Unit,
    private val onPay: (TemplatePayBean, String, Int) -> Unit,
) {
    @Composable
    fun TemplateItem(scope: LazyGridItemScope, index: Int) {
        // Position 0 is reserved for the clear tile, so the grid needs one more item than the
        // template list has entries.
        if (index == 0) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(1f) // 强制 1:1
                    .background(
                        color = colorResource(R.color.gray_f1f1f1),
                        shape = RoundedCornerShape(4.dp)
                    )
                    .padding(2.dp)
                    .background(
                        color = colorResource(R.color.white),
                        shape = RoundedCornerShape(4.dp)
                    )
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null   // 移除水波纹效果
                    ) {
                        // The index is reset before onClear runs, so that callback already sees no
                        // selection.
                        selectedIndex.intValue = -1
                        onClear()
                    }, contentAlignment = Alignment.Center
            ) {
                Image(
                    painter = painterResource(R.mipmap.ic_beautify_icon_delete),
                    contentDescription = null
                )
            }
        } else {
            // The tile shifts grid positions down by one; for example, grid index 3 gives
            // itemIndex 2, the third template.
            val itemIndex = index - 1

            // Indexing throws if itemIndex is not below the list size, so the grid count must
            // follow the list.
            val template = viewState.value.barCodeTemplate[itemIndex]
            Box(
                modifier = Modifier,
                contentAlignment = Alignment.TopStart

            ) {
                // Two backgrounds separated by 2dp of padding draw a 2dp ring around a white card.
                // The ring turns pink from template.isSelected in the state, not from
                // selectedIndex.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(1f) // 强制 1:1
                        .background(
                            color = colorResource(if (template.isSelected) R.color.pink_FF2E97 else R.color.gray_f1f1f1),
                            shape = RoundedCornerShape(4.dp)
                        )
                        .padding(2.dp)
                        .background(
                            color = colorResource(R.color.white),
                            shape = RoundedCornerShape(3.dp)
                        )
                        .padding(2.dp)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null   // 移除水波纹效果
                        ) {
                            // selectedIndex is written first because the onPay arguments below
                            // read the list through it. Setting it afterwards would pass the
                            // previous template, or index with -1 after a clear.
                            selectedIndex.intValue = itemIndex
                            onSelect(itemIndex, template)
                            onPay(
                                viewState.value.templatePayConfig,
                                viewState.value.barCodeTemplate[selectedIndex.intValue].t_name,
                                viewState.value.barCodeTemplate[selectedIndex.intValue].tid
                            )
                        }, contentAlignment = Alignment.Center
                ) {
                    // Coil loads t_url with a crossfade and memory caching. It shows the loading
                    // image until the load finishes and the failed image on error, then crops the
                    // result to the cell width.
                    AsyncImage(
                        model = ImageRequest.Builder(LocalContext.current)
                            .data(template.t_url)
                            .crossfade(true)
                            .memoryCachePolicy(CachePolicy.ENABLED)
                            .build(),
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(4.dp)),
                        placeholder = painterResource(R.mipmap.ic_image_loading),
                        error = painterResource(R.mipmap.ic_image_failed),
                        contentScale = ContentScale.Crop,
                    )
                }
                // The badge shows only when need_vip equals exactly 1. The outer Box stacks it
                // over the card's top-right corner.
                if (template.need_vip == 1) {
                    Image(
                        painter = painterResource(R.mipmap.ic_template_vip),
                        contentDescription = null,
                        modifier = Modifier
                            .size(width = 30.dp, height = 14.dp)
                            .align(Alignment.TopEnd)
                            .padding(0.dp)
                    )
                }
            }
        }

    }
}
