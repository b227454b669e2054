/*
 * Renders one row of a lazy list for the item at a given index, wrapped so the row can be
 * reordered by dragging. The constructor captures the item list, the reorderable list state, the
 * view model, the view, the keyboard controller, the file picker and a set of shared mutable
 * flags. invoke looks up the item, registers it with ReorderableItem under the item's key, and
 * hands every captured value plus the drag flag to a new LiveCodeItemContent. The mutable states
 * are passed as references, so any write to them further down is seen by whoever created them.
 */
package com.ellano.qrcodeapp.ui.screens.live

import android.net.Uri
import android.view.View
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.SoftwareKeyboardController
import com.ellano.qrcodeapp.viewmodel.LiveCodeViewModel
import app.model.LiveCodeContentBean
import sh.calvin.reorderable.ReorderableItem
import sh.calvin.reorderable.ReorderableLazyListState

/**
 * Each field is held only to be forwarded unchanged to LiveCodeItemContent.
 */
class LazyItemsContent(
    private val items: List<LiveCodeContentBean>,
    private val reorderableLazyListState: ReorderableLazyListState,
    private val viewModel: LiveCodeViewModel,
    private val view: View,
    private val keyboardController: SoftwareKeyboardController?,
    private val isInputVisible: MutableState<Boolean>,
    private val isMaxItemVisible: MutableState<Boolean>,
    private val isContentCheckDialogVisible: MutableState<Boolean>,
    private val filePickerLauncher: ManagedActivityResultLauncher<Array<String>, Uri?>,
    private val currentKey: MutableLongState,
    private val isInputDialogVisible: MutableState<Boolean>,
    private val isPictureCheckDialogVisible: MutableState<Boolean>,
    private val pictureEditDialogVisible: MutableState<Boolean>,
    private val isVideoCheckDialogVisible: MutableState<Boolean>,
    private val videoEditDialogVisible: MutableState<Boolean>,
    private val isStudioRecordDialogVisible: MutableState<Boolean>,
    private val isContactInputDialogVisible: MutableState<Boolean>,
    private val isLinkInputDialogVisible: MutableState<Boolean>,
    private val selectedType: MutableIntState
) {
    /**
     * Called by the lazy list for each row; index must lie within items, because items[index]
     * throws otherwise.
     */
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val item = items[index]
        // item.key ties this row to the shared reorderable state, and isDragging is true while
        // this row is the one being dragged. A new LiveCodeItemContent is built on every
        // recomposition of the lambda and invoked at once with the item scope (this) and that
        // flag.
        scope.ReorderableItem(
            reorderableLazyListState,
            item.key
        ) { isDragging ->
            LiveCodeItemContent(
                item,
                viewModel,
                view,
                keyboardController,
                isInputVisible,
                isMaxItemVisible,
                isContentCheckDialogVisible,
                filePickerLauncher,
                currentKey,
                isInputDialogVisible,
                isPictureCheckDialogVisible,
                pictureEditDialogVisible,
                isVideoCheckDialogVisible,
                videoEditDialogVisible,
                isStudioRecordDialogVisible,
                isContactInputDialogVisible,
                isLinkInputDialogVisible,
                selectedType
            )(this, isDragging)
        }
    }
}
