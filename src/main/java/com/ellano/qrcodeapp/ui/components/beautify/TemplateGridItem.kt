/*
 * Draws one cell of the template picker grid in the beautify screen. Grid index 0 is a fixed
 * "clear" cell, and every later index shows the template at items[index - 1] from the view model's
 * beautify state. Tapping the clear cell sets the shared selectedIndex to -1 and calls onClear.
 * Tapping a template stores its list index, calls onSelect, then calls onPay with the pay config,
 * name and tid of that template. The pink border and the VIP badge come from each item's own
 * isSelected and need_vip fields.
 */
package com.ellano.qrcodeapp.ui.components.beautify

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

import app.model.TemplateBean
import app.model.TemplatePayBean
import app.state.TemplateState

import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.viewmodel.BeautifyViewModel

import coil.compose.AsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest

/**
 * Holds the callbacks and the state that every grid cell shares. selectedIndex is written by this
 * class and may also be read elsewhere, so a tap changes selection state beyond this cell.
 */
class TemplateGridItem(
    private val onClear: () -> Unit,
    private val viewModel: BeautifyViewModel,
    private val selectedIndex: MutableIntState,
    private val onSelect: (Int, TemplateBean) -> Unit,
    private val onPay: (TemplatePayBean, String, Int) -> Unit,
    private val templateState: State<TemplateState>
) {

    /**
     * Call this inside a lazy grid item block and pass that block's scope. renderItem is an
     * extension on LazyGridItemScope, so it can only be reached through a scope.
     */
    @Composable
    fun invoke(scope: LazyGridItemScope, index: Int) {
        scope.renderItem(index)
    }

    @Composable
    fun LazyGridItemScope.renderItem(index: Int) {
        // Setting -1 leaves selectedIndex pointing at no template before onClear runs.
        fun clearSelectionAndInvoke() {
            selectedIndex.intValue = -1
            onClear()
        }

        // selectedIndex is written before onPay, because onPay reads
        // items[selectedIndex.intValue]. Grid index 3 gives templateIndex 2, so onPay gets
        // items[2].t_name and items[2].tid, which is the template that was just tapped.
        fun selectTemplateItem(index: Int, item: TemplateBean) {
            selectedIndex.intValue = index
            onSelect(index, item)
            onPay(templateState.value.templatePayConfig,
                viewModel.beautifyState.beautifyTemplate.items[selectedIndex.intValue].t_name,
                viewModel.beautifyState.beautifyTemplate.items[selectedIndex.intValue].tid)
        }

        // Index 0 is always the clear cell, so the grid needs items.size + 1 cells for every
        // template index to stay in range.
        if (index == 0) {
            // 清除图标
            val interactionSource = remember { MutableInteractionSource() }
            // Two backgrounds with 2dp padding between them draw a 2dp gray frame around a white
            // fill. indication = null turns off the press ripple.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(1f)
                    .background(colorResource(R.color.gray_f1f1f1), RoundedCornerShape(4.dp))
                    .padding(2.dp)
                    .background(colorResource(R.color.white), RoundedCornerShape(4.dp))
                    .clickable(
                        interactionSource = interactionSource,
                        indication = null
                    ) { clearSelectionAndInvoke() },
                contentAlignment = Alignment.Center
            ) {
                Image(
                    painter = painterResource(R.mipmap.ic_beautify_icon_delete),
                    contentDescription = null
                )
            }
        } else {
            // 模板项（减1因为第0个是清除项）
            val templateIndex = index - 1
            // Grid index 1 maps to items[0], the first template.
            val templateItem = viewModel.beautifyState.beautifyTemplate.items[templateIndex]
            Box(
                modifier = Modifier,
                contentAlignment = Alignment.TopStart,
            ) {
                val interactionSource = remember { MutableInteractionSource() }
                // The border is pink when templateItem.isSelected is true, not when selectedIndex
                // matches. The highlight therefore changes only when that flag in the view model
                // state changes.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(1f)
                        .background(
                            colorResource(
                                if (templateItem.isSelected) R.color.pink_FF2E97 else R.color.gray_f1f1f1
                            ), RoundedCornerShape(4.dp)
                        )
                        .padding(2.dp)
                        .background(colorResource(R.color.white), RoundedCornerShape(3.dp))
                        .padding(2.dp)
                        .clickable(
                            interactionSource = interactionSource,
                            indication = null
                        ) {
                            selectTemplateItem(templateIndex, templateItem)
                        },
                    contentAlignment = Alignment.Center
                ) {
                    // Coil loads t_url with a crossfade and memory caching. It shows the loading
                    // image until the load finishes and the failure image if it fails. Crop fills
                    // the square cell.
                    AsyncImage(
                        ImageRequest.Builder(LocalContext.current)
                            .data(templateItem.t_url)
                            .crossfade(true)
                            .memoryCachePolicy(CachePolicy.ENABLED)
                            .build(),
                        placeholder = painterResource(R.mipmap.ic_image_loading),
                        error = painterResource(R.mipmap.ic_image_failed),
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(4.dp)),
                        contentScale = ContentScale.Crop,
                    )
                }
                // The badge appears only when need_vip is exactly 1. It sits at the top end of the
                // outer Box, whose size comes from the square cell inside it.
                if (templateItem.need_vip == 1) {
                    Image(
                        painter = painterResource(R.mipmap.ic_template_vip),
                        contentDescription = null,
                        modifier = Modifier
                            .size(30.dp, 14.dp)
                            .align(Alignment.TopEnd)
                            .padding(0.dp)
                    )
                }
            }
        }
    }
}
