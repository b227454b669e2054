/*
 * Reacts to LoadResult events from template searches by updating the screen's loading, paging and
 * refresh state. Every branch first hides the loading dialog. A toast result shows its message, a
 * load-more success works out whether more pages remain and ends the load-more indicator, and a
 * refresh success ends the pull-to-refresh indicator.
 */
package com.ellano.qrcodeapp.ui.screens.template

import android.content.Context
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.king.ultraswiperefresh.UltraSwipeRefreshState
import com.ellano.qrcodeapp.ui.widget.LoadingDialogState
import com.ellano.qrcodeapp.ui.widget.ToastUtils
import app.barcode.event.LoadResult
import kotlinx.coroutines.flow.FlowCollector
import app.state.TemplateState

class SearchEventCollector(
    private val loadingState: LoadingDialogState,
    private val listState: LazyStaggeredGridState,
    private val refreshState: UltraSwipeRefreshState,
    private val context: Context,
    private val templateState: State<TemplateState>,
    private val canLoadMore: MutableState<Boolean>
) : FlowCollector<LoadResult> {
    override suspend fun emit(value: LoadResult) {
        when (value) {
            is LoadResult.LoadShowToast -> {
                loadingState.hide()
                ToastUtils.showToast(context, value.message)
            }

            LoadResult.LoadMoreSuccess -> {
                loadingState.hide()
                // More can load while the grid holds fewer items than the reported total. For
                // example, 40 items shown of 55 gives true, while 55 of 55 gives false and stops
                // further load-more.
                canLoadMore.value =
                    listState.layoutInfo.totalItemsCount < templateState.value.templateSearchTotal
                // This branch ends the load-more; refresh ends the pull-to-refresh.
                refreshState.isLoading = false
            }

            LoadResult.RefreshSuccess -> {
                loadingState.hide()
                refreshState.isRefreshing = false
            }
        }
    }
}
