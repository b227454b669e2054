/*
 * Collects history events from a flow and applies each one to the screen's Compose state. It can
 * stop the refresh or load-more indicator, recompute whether more pages exist, flag an empty list,
 * update selection state and hide the loading dialog. The list size and total are read from
 * viewState when the event arrives, so that state must already hold the new page before the
 * success event is emitted.
 */
package com.ellano.qrcodeapp.ui.screens.history

import android.content.Context
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.king.ultraswiperefresh.UltraSwipeRefreshState
import com.ellano.qrcodeapp.ui.widget.LoadingDialogState
import com.ellano.qrcodeapp.ui.widget.ToastUtils
import kotlinx.coroutines.flow.FlowCollector
import app.state.HistoryState
import app.barcode.event.BarCodeEvent

class ScanHistoryCollector(
    private val context: Context,
    private val loadingDialogState: LoadingDialogState,
    private val refreshState: UltraSwipeRefreshState,
    private val listState: LazyListState,
    private val viewState: State<HistoryState>,
    private val scanEmptyState: MutableState<Boolean>,
    private val hasMoreState: MutableState<Boolean>,
    private val selectCountState: MutableIntState,
    private val selectAllState: MutableState<Boolean>
) : FlowCollector<BarCodeEvent> {
    /**
     * Each emitted event is handled in full before emit returns.
     */
    override suspend fun emit(value: BarCodeEvent) {
        handleFlowEvent(value)
    }

    private suspend fun handleFlowEvent(value: BarCodeEvent) {
        when (value) {
            is BarCodeEvent.ShowToast -> {
                ToastUtils.showToast(context, value.message)
                loadingDialogState.hide()
            }

            is BarCodeEvent.RefreshSuccess -> {
                refreshState.isRefreshing = false
                // More pages remain while fewer items are loaded than the total; for example, 20
                // of 35 gives true, and 35 of 35 gives false.
                hasMoreState.value = viewState.value.scanHistoryList.size < viewState.value.scanHistoryTotal
                // This collector only ever sets the empty flag to true; a later non-empty refresh
                // does not clear it here.
                if (viewState.value.scanHistoryList.isEmpty()) {
                    scanEmptyState.value = true
                }
                loadingDialogState.hide()
            }

            is BarCodeEvent.LoadMoreSuccess -> {
                refreshState.isLoading = false
                hasMoreState.value = viewState.value.scanHistoryList.size < viewState.value.scanHistoryTotal
                loadingDialogState.hide()
            }

            // LoadingDismiss is matched as a single object rather than with an is check.
            BarCodeEvent.LoadingDismiss -> {
                loadingDialogState.hide()
            }

            is BarCodeEvent.SelectCount -> {
                selectCountState.intValue = value.count
            }

            is BarCodeEvent.SelectedAll -> {
                selectAllState.value = value.isAll
            }

            is BarCodeEvent.DeleteSuccess -> {
                // After a delete the selection count returns to 0, while selectAllState keeps its
                // last value until a SelectedAll event arrives.
                selectCountState.intValue = 0
                loadingDialogState.hide()
            }

            else -> {}
        }
    }
}
