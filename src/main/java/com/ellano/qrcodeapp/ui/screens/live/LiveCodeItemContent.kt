/*
 * Draws a single list item as a swipe-to-delete row whose surface lifts while it is dragged.
 * invoke receives the reorder scope and drag flag from the list row and passes them to
 * renderReorderableItem. That method animates an elevation, keeps one delete action for this item,
 * and gives SwipeToDeleteItem a composable that forwards the swipe offset to SurfaceContent. The
 * dialog flags, current key, selected type, file picker, view and view model all pass through
 * unchanged to SurfaceContent.
 */
package com.ellano.qrcodeapp.ui.screens.live

import android.net.Uri
import android.view.View
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.unit.dp
import com.ellano.qrcodeapp.ui.components.SwipeToDeleteItem
import com.ellano.qrcodeapp.viewmodel.LiveCodeViewModel
import app.model.LiveCodeContentBean
import sh.calvin.reorderable.ReorderableCollectionItemScope

/**
 * Holds one item and the screen state it needs. A fresh instance is made for each recomposition of
 * a row, so it keeps no state of its own.
 */
class LiveCodeItemContent(
    private val item: LiveCodeContentBean,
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
    @Composable
    operator fun invoke(reorderableCollectionItemScope: ReorderableCollectionItemScope, isDragging: Boolean) {
        renderReorderableItem(reorderableCollectionItemScope, isDragging)
    }

    /**
     * The elevation is passed on as a State object, not as its current value, so the animated
     * value is read inside SurfaceContent.
     */
    @Composable
    private fun renderReorderableItem(scope: ReorderableCollectionItemScope, isDragging: Boolean) {
        // Animates to 4.dp while the item is dragged, back to 0.dp otherwise
        val elevation = animateDpAsState(if (isDragging) 4.dp else 0.dp)
        // remember keyed on viewModel and item reuses one RemoveItemAction across recompositions.
        // A new one is made only when either key changes, so SwipeToDeleteItem receives the same
        // onDelete while the row is unchanged.
        val removeItemAction = remember(viewModel, item) { RemoveItemAction(viewModel, item) }

        // SurfaceContent is rebuilt on each recomposition and wrapped in a composable lambda that
        // takes the swipe offset as a Float. SwipeToDeleteItem supplies that offset when it draws
        // the content, and it gets the same item as SurfaceContent.
        SwipeToDeleteItem(
            content = SurfaceContent(
                elevation,
                scope,
                item,
                view,
                keyboardController,
                viewModel,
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
            ).let { surface -> @Composable { offset: Float -> surface(offset) } }, onDelete = removeItemAction, item = item
        )
    }
}
