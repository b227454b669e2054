/*
 * Shows each stored template search term as a tappable rounded chip in a FlowRow and turns a tap
 * into a new search. The class keeps the screen's shared state holders it was built with, and each
 * chip's click passes them to submitSearch. submitSearch hides the keyboard, resets paging to page
 * 1, puts the chip's text into the search field, shows the loading dialog, marks the screen as
 * searching and dispatches a TemplateSearch intent to the view model. submitSearch is in the
 * companion object, so other code can start the same search without an instance if it passes the
 * same holders.
 */
package com.ellano.qrcodeapp.ui.screens.template

import app.action.TemplateIntent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.ui.widget.LoadingDialogState
import com.ellano.qrcodeapp.viewmodel.TemplateViewModel
import app.state.TemplateState

/**
 * The opt-in is needed because the FlowRowScope receiver used by the chip functions is marked as
 * an experimental layout API.
 */
@OptIn(ExperimentalLayoutApi::class)
class HistoryChipContent(
    private val templateState: State<TemplateState>,
    private val keyboardController: SoftwareKeyboardController?,
    private val loadingState: LoadingDialogState,
    private val viewModel: TemplateViewModel,
    private val pageState: MutableIntState,
    private val searchField: MutableState<String>,
    private val searchingState: MutableState<Boolean>
) {
    @Composable
    fun FlowRowScope.historyChips() {
        templateState.value.templateSearchHistory.forEach { item ->
            val interactionSource = remember { MutableInteractionSource() }
            Box(
                modifier = Modifier
                    .height(28.dp)
                    .background(
                        colorResource(R.color.gray_FAFAFB),
                        RoundedCornerShape(14.dp)
                    )
                    .padding(horizontal = 12.dp)
                    .clickable(interactionSource = interactionSource, indication = null) {
                        // The tapped chip's own text becomes the search keyword.
                        submitSearch(
                            keyboardController,
                            item,
                            loadingState,
                            viewModel,
                            pageState,
                            searchField,
                            searchingState
                        )
                    },
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = item, style = TextStyle(
                        color = colorResource(R.color.gray_616161),
                        fontSize = 14.sp
                    )
                )
            }
        }
    }

    // Content of the history FlowRow
    @Composable
    operator fun FlowRowScope.invoke() {
        // Delegating here lets an instance be called like a function inside a FlowRow, and it
        // emits the same chips as historyChips.
        historyChips()
    }

    companion object {
        /**
         * The caller owns every state holder passed in, and this function only writes to them and
         * dispatches the intent.
         */
        fun submitSearch(
            keyboardController: SoftwareKeyboardController?,
            item: String,
            loadingState: LoadingDialogState,
            viewModel: TemplateViewModel,
            pageState: MutableIntState,
            searchField: MutableState<String>,
            searchingState: MutableState<Boolean>
        ) {
            searchField.apply {
                // The safe call skips hiding when no keyboard controller is available.
                keyboardController?.hide()
                // A chip search always starts again from the first page.
                pageState.intValue = 1
                // Inside apply, value is searchField.value. It must be set before the dispatch
                // below, because the keyword is read back from searchField.value.
                value = item
                loadingState.show()
                searchingState.value = true
                viewModel.dispatch(
                    TemplateIntent.TemplateSearch(
                        keyword = searchField.value
                    )
                )
            }
        }
    }
}
