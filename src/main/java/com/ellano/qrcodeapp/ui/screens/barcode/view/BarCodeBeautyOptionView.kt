/*
 * Shows the barcode beautify options as a three-column grid of square icon-and-label cells drawn
 * over a full-width background image. When the view first composes it sends BeautifyOption to the
 * view model, and the grid shows whatever beautifyOption list the collected UI state holds. A tap
 * on a cell turns its position into a BeautyType and passes that type and a title to the caller's
 * onOptionCheck callback.
 */
package com.ellano.qrcodeapp.ui.screens.barcode.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.action.BarCodeAction
import app.model.BeautifyItemBean
import app.state.BarCodeState
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.viewmodel.BarCodeViewModel
import beauty.BeautyType

@Composable
fun BarCodeBeautyOptionView(
    viewModel: BarCodeViewModel,
    onOptionCheck: (optionType: BeautyType, title: String) -> Unit,
) {
    // Collecting the flow as State makes this view recompose on each new BarCodeState, so the grid
    // picks up the options once they are loaded.
    val state = viewModel.uiStateFlow.collectAsState()
    // With Unit as the key, the load action is sent once when the view enters composition, not
    // again on each recomposition.
    LaunchedEffect(key1 = Unit) {
        viewModel.onAction(
            BarCodeAction.BeautifyOption
        )
    }
    // The image and the grid are stacked in the Box, so the grid is drawn on top of the background
    // and both start at the top-left corner.
    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
        Image(
            painter = painterResource(id = R.mipmap.ic_beautify_bg), contentDescription = null,
            modifier = Modifier.fillMaxWidth(),
            contentScale = ContentScale.FillWidth
        )
        // Three fixed columns means, for example, six options fill two rows of three cells.
        LazyVerticalGrid(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 35.dp, end = 35.dp, top = 20.dp),
            columns = GridCells.Fixed(3)
        ) {
            // The grid scope is passed as a plain argument, so addBeautifyOptions adds its cells
            // to this grid.
            addBeautifyOptions(state = state, onOptionCheck, this)
        }
    }
}

/**
 * Reading state.value during composition subscribes the caller, so a new state triggers
 * recomposition.
 */
fun currentState(state: State<BarCodeState>): BarCodeState {
    return state.value
}

fun addBeautifyOptions(
    state: State<BarCodeState>,
    onOptionCheck: (optionType: BeautyType, title: String) -> Unit,
    lazyGridScope: LazyGridScope,
) {
    // The list is read once and then captured by every cell's click handler, so a tap uses the
    // same list the cell was drawn from.
    val beautifyOption = currentState(state).beautifyOption
    // Cells are created by position, so a cell's index is the value that dispatchOptionCheck maps
    // to a type.
    lazyGridScope.items(beautifyOption.size) { index ->
        val interactionSource = remember { MutableInteractionSource() }
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1F)
                .clickable(
                    interactionSource = interactionSource,
                    indication = null
                ) {
                    dispatchOptionCheck(index, onOptionCheck, beautifyOption)
                }, contentAlignment = Alignment.Center
        ) {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Image(
                    painter = painterResource(id = beautifyOption[index].icon),
                    contentDescription = null,
                    modifier = Modifier.size(64.dp)
                )
                Text(
                    text = beautifyOption[index].title,
                    modifier = Modifier.padding(top = 4.dp),
                    color = colorResource(id = R.color.black_333335),
                    fontSize = 12.sp
                )
            }
        }
    }
}

// Maps the grid position of an option to its beauty type.
private fun dispatchOptionCheck(
    index: Int,
    onOptionCheck: (optionType: BeautyType, title: String) -> Unit,
    list: SnapshotStateList<BeautifyItemBean>
) {
    // The list order must match this fixed order of types. Index 1, for example, gives COLOR, and
    // any index above 5 matches no branch, so that tap does nothing.
    when (index) {
        0 -> {
            onOptionCheck(BeautyType.TEMPLATE, list[index].title)
        }
        1 -> {
            // Only the color option's title gets a fixed prefix before it is passed on. The other
            // options pass their title unchanged.
            onOptionCheck(BeautyType.COLOR, "添加${list[index].title}")
        }
        2 -> {
            onOptionCheck(BeautyType.TEXT, list[index].title)
        }
        3 -> {
            onOptionCheck(BeautyType.EMBED, list[index].title)
        }
        4 -> {
            onOptionCheck(BeautyType.FRAME, list[index].title)
        }
        5 -> {
            onOptionCheck(BeautyType.BACKGROUND, list[index].title)
        }

    }
}
