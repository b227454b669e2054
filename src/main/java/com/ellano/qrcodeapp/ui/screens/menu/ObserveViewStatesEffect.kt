/*
 * Collects one-off effects from the view model and passes each to handleEffect, along with the
 * context, refresh state, grid scroll state, current view state and the more-data flag.
 */
package com.ellano.qrcodeapp.ui.screens.menu

import android.content.Context
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.flowWithLifecycle
import com.king.ultraswiperefresh.UltraSwipeRefreshState
import com.ellano.qrcodeapp.viewmodel.TemplateViewModel
import app.state.TemplateState

/**
 * 监听 ViewModel 事件
 */
suspend fun ObserveViewStatesEffect(
    viewModel: TemplateViewModel,
    lifecycleOwner: LifecycleOwner,
    context: Context,
    refreshState: UltraSwipeRefreshState,
    scrollState: LazyStaggeredGridState,
    viewStates: State<TemplateState>,
    hasMoreData: MutableState<Boolean>
) {
    // flowWithLifecycle collects only while the lifecycle is at least STARTED and restarts
    // collection when it returns there. This call suspends for as long as the flow runs, so it
    // must be launched in its own coroutine.
    viewModel.effects
        .flowWithLifecycle(lifecycleOwner.lifecycle)
        .collect { effect ->
            handleEffect(
                effect = effect,
                context = context,
                refreshState = refreshState,
                scrollState = scrollState,
                viewStates = viewStates,
                hasMoreData = hasMoreData
            )
        }
}
