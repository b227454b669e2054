/*
 * Renders one cell of a lazy grid from a shared observable list of eye-location entries and sends
 * taps back through the view model. The class holds the list, view model, context, selection
 * callback and item state. gridItemContent reads entry i to choose the icon and text colour. A tap
 * runs selectItemAndRefresh, which calls model.selectFrame with the tapped index and then
 * refreshCodeEyes with the callback, state and context.
 */
package com.ellano.qrcodeapp.ui.components.beautify

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import model.CodeEyesLocationBean as CodeEyesLocation
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.viewmodel.BeautifyViewModel
import app.model2.BeautifyItemState

class BeautifyGridItemContent(
    private val items: SnapshotStateList<CodeEyesLocation>,
    private val model: BeautifyViewModel,
    private val context: Context,
    private val onSelect: (BeautifyItemState) -> Unit,
    private val state: MutableState<BeautifyItemState>
) {
    /**
     * i must be a valid index into items, or items[i] throws. Because items is a
     * SnapshotStateList, this read is observed, so replacing entry i recomposes the cell.
     */
    @Composable
    fun gridItemContent(
        scope: LazyGridItemScope,
        i: Int
    ) {
        val item = items[i]
        // The source is remembered, so the same instance survives recomposition of this cell. With
        // indication = null, a tap shows no ripple.
        val interactionSource = remember { MutableInteractionSource() }

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(93.dp)
                .background(
                    color = colorResource(id = R.color.gray_F4F5F6),
                    shape = RoundedCornerShape(6.dp)
                )
                .clickable(interactionSource = interactionSource, indication = null) {
                    // The same index i that drew this cell is passed on, so the selection targets
                    // the entry shown here.
                    selectItemAndRefresh(
                        model,
                        i,
                        onSelect,
                        state,
                        context
                    )
                },
            contentAlignment =
            Alignment.Center
        ) {
            Box(
                modifier = Modifier
                    .padding(14.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // The icon resource follows isSelected: selectedIcon when true, normalIcon
                // otherwise. The image fills the padded inner box, and the label is centred over
                // it.
                Image(
                    painter = painterResource(
                        id = if (item.isSelected) item.selectedIcon else item.normalIcon
                    ),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize()
                )
                // The label colour follows the same isSelected flag, pink when selected and gray
                // otherwise, so icon and text always change together.
                Text(
                    text = item.location,
                    modifier = Modifier.align(Alignment.Center),
                    color = if (item.isSelected) colorResource(id = R.color.pink_FF2E97) else colorResource(
                        id = R.color.gray_89898B
                    ),
                    fontSize = 14.sp
                )
            }
        }
    }

    companion object {
        /**
         * The function lives in the companion, so it can be called with explicit arguments and
         * without a BeautifyGridItemContent instance.
         */
        fun selectItemAndRefresh(
            model: BeautifyViewModel,
            i: Int,
            onSelect: (BeautifyItemState) -> Unit,
            state: MutableState<BeautifyItemState>,
            context: Context
        ) {
            // The view model is given the new index before refreshCodeEyes runs, so the refresh
            // follows the selection change.
            model.selectFrame(i)
            refreshCodeEyes(model, onSelect, state, context)
        }
    }
}
