/*
 * Draws one selectable code-eyes shape icon per grid position and routes taps to the view model.
 * The grid calls an instance as its item content with a position, and invoke passes it to
 * renderItem, which reads that shape from shapes and shows its selected or normal icon. A tap
 * calls selectLineSize with the same position, then refreshCodeEyes with the view model, callback,
 * selected-item state and context held by the instance, in that order.
 */
package com.ellano.qrcodeapp.ui.components.beautify

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.core.content.ContextCompat
import com.google.accompanist.drawablepainter.rememberDrawablePainter
import com.ellano.qrcodeapp.viewmodel.BeautifyViewModel
import model.CodeEyesShapeBean as CodeEyesShape
import app.model2.BeautifyItemState

// Grid cell of the first code-eyes icon grid; a tap selects the icon and refreshes the code eyes.
class CodeEyesIconGridItem(
    private val shapes: SnapshotStateList<CodeEyesShape>,
    private val model: BeautifyViewModel,
    private val context: Context,
    private val onSelect: (BeautifyItemState) -> Unit,
    private val selectedItem: MutableState<BeautifyItemState>
) : @Composable (LazyGridItemScope, Int) -> Unit {
    /**
     * The index is applied to the view model before refreshCodeEyes runs, so the refresh sees the
     * new choice; the parameters shadow the constructor fields of the same names and receive those
     * same values.
     */
    private fun onCodeEyesIconClick(
        model: BeautifyViewModel,
        index: Int,
        onSelect: (BeautifyItemState) -> Unit,
        selectedItem: MutableState<BeautifyItemState>,
        context: Context
    ) {
        // lineSizes holds the code eyes' outer-frame shapes, so the index picks the outer frame; it
        // must match the position in the view model's list, or the wrong entry is chosen.
        model.selectLineSize(index)
        refreshCodeEyes(model, onSelect, selectedItem, context)
    }

    @Composable
    fun renderItem(item: LazyGridItemScope, index: Int) {
        // Indexing throws if index is outside shapes, so the grid's item count must not exceed the
        // list size; reading the snapshot list here makes the cell recompose when the list
        // changes.
        val shape = shapes[index]
        // The whole cell width takes taps; the interaction source is remembered so it survives
        // recomposition, and indication = null shows no press effect.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = {
                        onCodeEyesIconClick(model, index, onSelect, selectedItem, context)
                    }
                ),
            contentAlignment = Alignment.Center
        ) {
            // isSelected picks which of the two drawable resource ids is loaded; a null content
            // description marks the icon as decorative for accessibility services.
            Image(
                painter = rememberDrawablePainter(
                    ContextCompat.getDrawable(
                        context,
                        if (shape.isSelected) shape.selectedIcon else shape.normalIcon
                    )
                ),
                contentDescription = null
            )
        }
    }

    /**
     * Lets an instance stand in directly as the grid's item content lambda; it only forwards to
     * renderItem.
     */
    @Composable
    override fun invoke(
        item: LazyGridItemScope,
        index: Int
    ) {
        renderItem(item, index)
    }
}
