/*
 * Bundles every input a reorderable content row needs into one object that is itself a composable
 * function taking a Float. This lets the row be passed wherever such a composable lambda is
 * expected. Calling it puts RowContent inside a Material Surface whose shadow elevation comes from
 * dpState. All other fields are handed through unchanged, so the row's behaviour is decided
 * entirely in RowContent.
 */
package com.ellano.qrcodeapp.ui.screens.live

import android.net.Uri
import android.view.View
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.unit.Dp
import com.ellano.qrcodeapp.viewmodel.LiveCodeViewModel
import app.model.LiveCodeContentBean
import sh.calvin.reorderable.ReorderableCollectionItemScope

/**
 * The fields keep references to the caller's state holders rather than snapshots, so the row's
 * actions write straight into screen-level state.
 */
class SurfaceContent(
    private val dpState: State<Dp>,
    private val reorderableState: ReorderableCollectionItemScope,
    private val item: LiveCodeContentBean,
    private val view: View,
    private val keyboardController: SoftwareKeyboardController?,
    private val viewModel: LiveCodeViewModel,
    private val dragging: MutableState<Boolean>,
    private val showAddFirst: MutableState<Boolean>,
    private val showAddSecond: MutableState<Boolean>,
    private val filePicker: ManagedActivityResultLauncher<Array<String>, Uri?>,
    private val selectedId: MutableLongState,
    private val selectionMode: MutableState<Boolean>,
    private val emptyCheckState: MutableState<Boolean>,
    private val emptyCheckFlag: MutableState<Boolean>,
    private val textCheckState: MutableState<Boolean>,
    private val textCheckFlag: MutableState<Boolean>,
    private val flagDialog: MutableState<Boolean>,
    private val secondDialog: MutableState<Boolean>,
    private val thirdDialog: MutableState<Boolean>,
    private val pickFileIndex: MutableIntState,
) : @Composable (Float) -> Unit {
    /**
     * The Float argument is never read; it only satisfies the function type.
     */
    @Composable
    override fun invoke(scope: Float) {
        // dpState.value is read during composition, so a change to the elevation state recomposes
        // this Surface with the new shadow.
        Surface(shadowElevation = dpState.value) {
            // Every field is passed through by name with nothing changed; dpState is the only
            // field used here itself.
            RowContent(
                reorderableState = reorderableState,
                item = item,
                view = view,
                keyboardController = keyboardController,
                viewModel = viewModel,
                dragging = dragging,
                showAddFirst = showAddFirst,
                showAddSecond = showAddSecond,
                filePicker = filePicker,
                selectedId = selectedId,
                selectionMode = selectionMode,
                emptyCheckState = emptyCheckState,
                emptyCheckFlag = emptyCheckFlag,
                textCheckState = textCheckState,
                textCheckFlag = textCheckFlag,
                flagDialog = flagDialog,
                secondDialog = secondDialog,
                thirdDialog = thirdDialog,
                pickFileIndex = pickFileIndex
            )
        }
    }
}
