/*
 * Dispatches a LoadPageData intent for a page only when the current state's pageData map has no
 * entry for that page number, so loaded pages are not requested again.
 */
package com.ellano.qrcodeapp.ui.screens.menu

import androidx.compose.runtime.State
import app.action.TemplateIntent
import app.state.TemplateState
import com.ellano.qrcodeapp.viewmodel.TemplateViewModel

/**
 * 检查页面是否已加载，如需加载则发出 Intent
 */
fun loadPageIfMissing(
    page: Int,
    viewModel: TemplateViewModel,
    viewStates: State<TemplateState>
) {
    // 检查页面是否已存在，如果不存在则发出加载请求
    if (viewStates.value.pageData.containsKey(page)) {
        return
    }

    viewModel.dispatch(TemplateIntent.LoadPageData(current = page))
}
