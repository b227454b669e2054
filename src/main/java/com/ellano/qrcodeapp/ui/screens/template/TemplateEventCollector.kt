/*
 * Handles collect events for the template details screen. Toasts close the loading dialog and show
 * the message. Add and remove results also update the template's collect flag through
 * TemplateViewModel and write the matching icon resource into iconState. List events such as load
 * more, refresh, delete, select all and select count are ignored here.
 */
package com.ellano.qrcodeapp.ui.screens.template

import android.content.Context
import androidx.compose.runtime.MutableIntState
import app.action.TemplateIntent
import app.barcode.event.CollectIntent
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.ui.widget.LoadingDialogState
import com.ellano.qrcodeapp.ui.widget.ToastUtils
import com.ellano.qrcodeapp.viewmodel.TemplateViewModel
import kotlinx.coroutines.flow.FlowCollector

internal class TemplateEventCollector(
    private val loading: LoadingDialogState,
    private val context: Context,
    private val viewModel: TemplateViewModel,
    private val iconState: MutableIntState
) : FlowCollector<CollectIntent> {

    override suspend fun emit(value: CollectIntent) {
        handleEvent(value)
    }

    private suspend fun handleEvent(event: CollectIntent) {
        when (event) {
            is CollectIntent.CollectShowToast -> {
                loading.hide()
                ToastUtils.showToast(context, event.message)
            }

            is CollectIntent.CollectAddSuccess -> {
                loading.hide()
                // A successful add marks the template collected (1); a failed one writes 0, and
                // the icon follows that state.
                viewModel.dispatch(TemplateIntent.TemplateUpdateCollect(isCollect = if (event.isSuccess) 1 else 0))
                // The icon resource is written directly into iconState, so the icon changes
                // without waiting for the dispatched update.
                writeIconRes(iconState, if (event.isSuccess) R.mipmap.ic_collect_selected else R.mipmap.ic_collecct_normal)
            }

            is CollectIntent.CollectRemoveSuccess -> {
                loading.hide()
                // Mirror of the add case: success writes 0 (not collected), failure keeps 1, and
                // the icon follows that state.
                viewModel.dispatch(TemplateIntent.TemplateUpdateCollect(isCollect = if (event.isSuccess) 0 else 1))
                writeIconRes(iconState, if (event.isSuccess) R.mipmap.ic_collecct_normal else R.mipmap.ic_collect_selected)
            }

            // These events are named one by one and mapped to Unit instead of using an else
            // branch, so each event ignored on this screen is visible here.
            CollectIntent.CollectLoadMore,
            CollectIntent.CollectRefresh,
            CollectIntent.CollectDeleteSuccess,
            is CollectIntent.CollectSelectedAll,
            is CollectIntent.CollectSelectCount -> Unit
        }
    }
}
