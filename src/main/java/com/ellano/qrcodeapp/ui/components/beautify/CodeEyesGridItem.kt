/*
 * Draws one square, tappable color tile per index from a shared observable list of color beans.
 * Calling the instance with an item scope and index forwards to the rendering method. A tap asks
 * the view model to select that index, then refreshes the code eyes using the callback, state
 * holder and context the class was built with.
 */
package com.ellano.qrcodeapp.ui.components.beautify

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp

import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.viewmodel.BeautifyViewModel

import app.model.BeautifyColorfulBean

import app.model2.BeautifyItemState

/**
 * Every tile drawn by one instance shares this list, view model, callback and state holder; only
 * the index passed in differs.
 */
class CodeEyesGridItem(
    private val items: SnapshotStateList<BeautifyColorfulBean>,
    private val model: BeautifyViewModel,
    private val context: Context,
    private val onSelect: (BeautifyItemState) -> Unit,
    private val state: MutableState<BeautifyItemState>,
) {

    @Composable
    operator fun invoke(p0: LazyGridItemScope, p1: Int) {
        this.ItemContent(p0, p1)
    }

    @Composable
    fun ItemContent(itemScope: LazyGridItemScope, index: Int) {
        // Items 9 to 17 get extra space above them
        val padding = if (index in 9..17) 14.dp else 0.dp
        // The index must lie within the list; reading the snapshot list here makes the tile
        // recompose when that bean changes.
        val item = items[index]
        // Remembered so the clickable keeps one source across recompositions; the null indication
        // below means a tap shows no ripple.
        val interactionSource = remember { MutableInteractionSource() }
        // A selected tile paints its outer layer pink, while the inner layer always uses the
        // bean's color, so the 2dp inset leaves a pink ring; unselected, both layers match and no
        // ring shows.
        val color = if (item.isSelected) {
            colorResource(R.color.pink_FF2E97)
        } else {
            colorResource(item.color)
        }
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(interactionSource, null) {
                    onItemClick(
                        model,
                        index,
                        onSelect,
                        state,
                        context
                    )
                },
            contentAlignment = Alignment.Center
        ) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(top = padding)
                    .aspectRatio(1f)
                    .background(color = color, shape = RoundedCornerShape(4.dp))
                    .then(if (item.isSelected) Modifier.padding(2.dp) else Modifier)
                    .background(
                        color = colorResource(item.color),
                        shape = RoundedCornerShape(4.dp)
                    )
            )
        }
    }

    companion object {
        private fun onItemClick(
            model: BeautifyViewModel,
            index: Int,
            onSelect: (BeautifyItemState) -> Unit,
            state: MutableState<BeautifyItemState>,
            context: Context
        ) {
            // The selection is recorded before the refresh runs.
            model.selectBackgroundColor(index)
            refreshCodeEyes(
                model,
                onSelect,
                state,
                context
            )
        }
    }
}
