/*
 * Collects one-off content events for the make screen: it shows toasts and stops the
 * pull-to-refresh and load-more spinners when a load finishes.
 */
package com.ellano.qrcodeapp.ui.screens.menu

import android.content.Context
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.king.ultraswiperefresh.UltraSwipeRefreshState
import com.ellano.qrcodeapp.ui.widget.ToastUtils
import app.barcode.event.ContentEvent
import kotlinx.coroutines.flow.FlowCollector
import app.state.MakeViewState

class MakeScreenEventCollector(
    private val context: Context,
    private val listState: LazyStaggeredGridState,
    private val swipeRefreshState: UltraSwipeRefreshState,
    private val viewState: State<MakeViewState>,
    private val canLoadMore: MutableState<Boolean>
) : FlowCollector<ContentEvent> {
    override suspend fun emit(value: ContentEvent) {
        when (value) {
            is ContentEvent.ShowToast -> {
                ToastUtils.showToast(context, value.message)
            }
            is ContentEvent.LoadMoreSuccess -> {
                // More items remain while the list shows fewer than the server total
                val hasMore = viewState.value.makeHotTemplateList.size < viewState.value.makeHotTemplateTotal
                // For example, 20 items shown of a total of 35 gives true, while 35 of 35 gives
                // false and blocks further load-more requests.
                canLoadMore.value = hasMore
                swipeRefreshState.isLoading = false
            }
            ContentEvent.RefreshSuccess -> {
                // Events not matched above are ignored.
                swipeRefreshState.isRefreshing = false
            }
            else -> Unit
        }
    }
}
