/*
 * Holds paging state for a refreshable list: page number, separate refresh and load-more states,
 * and whether more pages exist.
 */
package app.model

import com.loren.component.view.composesmartrefresh.RefreshState
import java.io.Serializable

data class TemplatePageInfo(

    val currentPage: Int = 1,
    var refreshState: RefreshState = RefreshState.IDLE,
    var loadMoreState: RefreshState = RefreshState.IDLE,
    val hasMore: Boolean = true


) : Serializable
