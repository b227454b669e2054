/*
 * Turns page events from a flow into effects on the menu screen. It shows toasts, sends a
 * menu-close action to the view model, and writes Compose state holders that the screen reads. Any
 * other event type is ignored.
 */
package com.ellano.qrcodeapp.ui.screens.menu

import android.content.Context
import androidx.compose.runtime.MutableState
import app.action.MainAction
import app.barcode.event.PageEvent
import com.ellano.qrcodeapp.ui.widget.ToastUtils
import com.ellano.qrcodeapp.viewmodel.MineViewModel
import kotlinx.coroutines.flow.FlowCollector

class MineScreenLaunchedEffect(
    val context: Context,
    val viewModel: MineViewModel,
    val flagState: MutableState<Boolean>,
    val textState: MutableState<String>,
    val shareTextState: MutableState<String>,
    val shareContentState: MutableState<String>,
    val shareDialogFlag: MutableState<Boolean>) : FlowCollector<PageEvent> {

    override suspend fun emit(value: PageEvent) {
        when (value) {
            is PageEvent.ShowToast -> {
                ToastUtils.showToast(context, value.message)
            }

            is PageEvent.QQGroupConfig -> {
                // A config with isShow set does nothing. Only a hidden config closes the menu,
                // through ChangeMenu(false).
                if (value.isShow)
                    return

                viewModel.onAction(MainAction.ChangeMenu(false))
            }

            is PageEvent.RefreshUserinfo -> {
                // Only ever sets the flag to true. This collector never clears it.
                flagState.value = true
            }

            is PageEvent.ShareConfigSuccess -> {
                // The three texts are written before shareDialogFlag, so the dialog opens with its
                // url, title and content already in place.
                textState.value = value.url
                shareTextState.value = value.title
                shareContentState.value = value.content
                shareDialogFlag.value = true

            }

            else -> {}
        }
    }

}
