/*
 * Builds one row of a reorderable list of live-code content items: a full-width white Row that can
 * be long-pressed to drag and clicked, wrapping ContentItemContent. Screen-level state holders
 * come in as parameters and are handed to small action objects that act as the callbacks. Every
 * callback given to ContentItemContent receives selectedId, so they all share one selection key,
 * while the drag start and stop actions and the selection-change action share the dragging flag.
 * Each action sits in a remember keyed on item plus the inputs it captures, so one instance is
 * reused across recompositions until one of those keys changes.
 */
package com.ellano.qrcodeapp.ui.screens.live

import android.net.Uri
import android.view.View
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import com.ellano.qrcodeapp.R
import ui.components.livecode.ContentItemContent
import com.ellano.qrcodeapp.viewmodel.LiveCodeViewModel
import app.model.LiveCodeContentBean
import sh.calvin.reorderable.ReorderableCollectionItemScope

/**
 * The screen's state holders arrive as MutableState objects, not plain values, so writes made by
 * the action objects land in the caller's state and recompose whatever reads it.
 */
@Composable
fun RowContent(
    reorderableState: ReorderableCollectionItemScope,
    item: LiveCodeContentBean,
    view: View,
    keyboardController: SoftwareKeyboardController?,
    viewModel: LiveCodeViewModel,
    dragging: MutableState<Boolean>,
    showAddFirst: MutableState<Boolean>,
    showAddSecond: MutableState<Boolean>,
    filePicker: ManagedActivityResultLauncher<Array<String>, Uri?>,
    selectedId: MutableLongState,
    selectionMode: MutableState<Boolean>,
    emptyCheckState: MutableState<Boolean>,
    emptyCheckFlag: MutableState<Boolean>,
    textCheckState: MutableState<Boolean>,
    textCheckFlag: MutableState<Boolean>,
    flagDialog: MutableState<Boolean>,
    secondDialog: MutableState<Boolean>,
    thirdDialog: MutableState<Boolean>,
    pickFileIndex: MutableIntState,
) {
    // The background is applied before clickable, so the click indication is drawn over the white
    // fill. The row's click handler only runs for taps that a child inside ContentItemContent does
    // not consume.
    Row(
        modifier = with(reorderableState) {
            // The drag modifier is only reachable inside the item scope receiver, so the chain
            // starts inside with(reorderableState). The clickable is appended after that block
            // closes.
            Modifier
                .fillMaxWidth()
                .background(colorResource(R.color.white))
                // drag handle of the reorderable item
                .longPressDraggableHandle(
                    onDragStarted = remember(item, view) { DragStartDismissAction(item, view, dragging) },
                    onDragStopped = remember(item, view) { DragStartShowAction(item, view, dragging) }
                )
        }
            .clickable(
                onClick = remember(keyboardController, item, viewModel) {
                    // Row clicks get the two add flags as limitState and addState, together with
                    // the keyboard controller and view model. This is the only action here that
                    // does not receive selectedId.
                    AddClickAction(
                        controller = keyboardController,
                        item = item,
                        model = viewModel,
                        limitState = showAddFirst,
                        addState = showAddSecond
                    )
                }
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // fillMaxSize fills the row's bounds, and imePadding pads the content by the on-screen
        // keyboard inset. All eight callbacks below are remembered action objects rather than
        // inline lambdas.
        ContentItemContent(
            modifier = Modifier
                .fillMaxSize()
                .imePadding(),
            item = item,
            onInputVisibleChange = remember(item) {
                // The dragging flag is passed here as checkedState, so this callback and the drag
                // handlers above read and write the same state. It is keyed on item alone because
                // it captures no controller or view model.
                SelectionChangeAction(
                    item = item,
                    checkedState = dragging,
                    keyState = selectedId,
                    markedState = selectionMode,
                )
            },
            onPictureDialogShow = remember(keyboardController, item, viewModel) {
                // The picture and video callbacks are built the same way, each with its own pair
                // of empty and filled flags. This one gets emptyCheckState and emptyCheckFlag.
                EmptyCheckConfirmAction(
                    controller = keyboardController,
                    item = item,
                    model = viewModel,
                    keyState = selectedId,
                    emptyState = emptyCheckState,
                    filledState = emptyCheckFlag
                )
            },
            onVideoDialogShow = remember(keyboardController, item, viewModel) {
                // This callback gets textCheckState and textCheckFlag. Swapping the pair with the
                // picture callback's pair would route each check to the other dialog's flags.
                TextCheckConfirmAction(
                    controller = keyboardController,
                    item = item,
                    model = viewModel,
                    keyState = selectedId,
                    emptyState = textCheckState,
                    filledState = textCheckFlag
                )
            },
            onStudioDialogShow = remember(keyboardController, item) {
                // The three dialog callbacks differ only in which visibility flag they receive.
                // Each also gets selectedId and the keyboard controller, so they key on the
                // controller and item only.
                ShowFlagDialogAction(
                    controller = keyboardController,
                    item = item,
                    keyState = selectedId,
                    flagState = flagDialog
                )
            },
            onContactDialogShow = remember(keyboardController, item) {
                // This callback gets secondDialog as its flag.
                ShowSecondDialogAction(
                    controller = keyboardController,
                    item = item,
                    keyState = selectedId,
                    flagState = secondDialog
                )
            },
            onLinkDialogShow = remember(keyboardController, item) {
                // This callback gets thirdDialog as its flag.
                ShowThirdDialogAction(
                    controller = keyboardController,
                    item = item,
                    keyState = selectedId,
                    flagState = thirdDialog
                )
            },
            onLocationCheck = remember(keyboardController, item) {
                // The location callback receives only the shared selection key, with no dialog or
                // picker state.
                SelectKeyAction(
                    controller = keyboardController,
                    item = item,
                    keyState = selectedId
                )
            },
            onFileCheck = remember(keyboardController, item, filePicker) {
                // filePicker is a remember key, so a new launcher object rebuilds this action.
                // pickFileIndex is passed as typeState next to selectedId.
                PickFileAction(
                    controller = keyboardController,
                    item = item,
                    launcher = filePicker,
                    keyState = selectedId,
                    typeState = pickFileIndex
                )
            }
        )
    }
}
