/*
 * Drives a template screen as one view model: dispatch turns each TemplateIntent into a repository
 * request, a local load or a direct state edit. Request results are merged into a single
 * TemplateState held in mutableState and exposed read-only as state, while one-off results go out
 * through effects and selection or collect notices through events. Most result handlers first copy
 * data into state and then launch a helper object that receives this view model, so the helper
 * sees the updated state. The autoLoad, searchMode and collectMode flags are set by dispatch
 * before a refresh or load-more call is made.
 */
package com.ellano.qrcodeapp.viewmodel

import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.viewModelScope
import app.action.TemplateIntent
import app.barcode.event.CollectIntent
import app.barcode.event.LoadResult
import model.CollectBean as Collect
import app.model.TemplateBean
import app.model.TemplatePayBean
import app.paging.BaseListResult
import app.state.TemplateState
import com.ellano.qrcodeapp.api.MineRepository
import com.ellano.qrcodeapp.utils.RequestParamsUtils
import com.ellano.qrcodeapp.viewmodel.base.BaseViewModel
import config.AppConfig
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import network.ApiError
import network.ApiResult

/**
 * 模板页面状态机
 *
 *  - StateFlow   state    — 唯一事实源
 *  - SharedFlow  effects  — 一次性副作用
 *  - SharedFlow  events   — 收藏多选/全选的 CollectIntent 消息
 *  - autoLoad / searchMode / collectMode — 标记当前是刷新还是加载更多
 */
@HiltViewModel
class TemplateViewModel @Inject constructor() : BaseViewModel() {

    /** 懒加载仓库：首次使用时才获取 */
    private val apiLazy = lazy { MineRepository.getInstance() }
    /**
     * The repository is only fetched on first use.
     */
    internal val api: MineRepository by apiLazy

    // ==================== State ====================

    private val mutableState = MutableStateFlow(TemplateState())
    /**
     * Every change goes through mutableState.update, which retries its lambda if another update
     * landed in between, so each lambda here builds the new copy only from the old value it is
     * given.
     */
    val state: StateFlow<TemplateState> = mutableState.asStateFlow()

    // ==================== Effects ====================

    /** 一次性事件 */
    internal val mutableEffects = MutableSharedFlow<LoadResult>()
    /**
     * Built with no replay and no buffer, so emit suspends until every current collector has taken
     * the value, and a value emitted while nothing collects is dropped; each emit in this class
     * runs in its own viewModelScope.launch so the caller never suspends.
     */
    val effects: SharedFlow<LoadResult> = mutableEffects.asSharedFlow()

    // ==================== Events ====================

    /** 多选/全选通知 */
    internal val mutableEvents = MutableSharedFlow<CollectIntent>()
    val events: SharedFlow<CollectIntent> = mutableEvents.asSharedFlow()

    // ==================== 加载模式标记 ====================

    var autoLoad = true
    /**
     * Like autoLoad, searchMode is only changed by the refresh and load-more intents; plain
     * TemplateSearch and LoadPageData calls keep whatever value was set last.
     */
    var searchMode = true
    /**
     * getCollectList reads collectMode after its request succeeds to pick CollectRefresh or
     * CollectLoadMore, so it must be set before that call finishes.
     */
    var collectMode = true

    // ==================== Action 分发入口 ====================

    /**
     * 统一入口：按 [TemplateIntent] 分发
     */
    @JvmName("dispatch")
    fun dispatch(action: TemplateIntent) {
        // Going by the calls made, TemplateSearchHistory reads search history through
        // loadCollectList, TemplateCollectAdd adds through loadCollects, TemplateCollectRemove
        // removes through loadTemplateInfo, and TemplateCollectList loads the collect list through
        // loadTemplates.
        when (action) {
            is TemplateIntent.LoadPageData -> loadPage(action.current, action.page)
            is TemplateIntent.RefreshPageData -> {
                // Refresh relies on the default page 1, which makes applyPageResult replace the
                // tab's list instead of appending to it.
                autoLoad = true; loadPage(action.current)
            }
            is TemplateIntent.LoadMorePageData -> {
                autoLoad = false; loadPage(action.current, action.page)
            }
            is TemplateIntent.TemplateDetails -> loadTemplateDetail(action.id)
            is TemplateIntent.TemplateSearchHistory -> loadCollectList()
            is TemplateIntent.TemplateSearch -> searchTemplates(action.keyword, action.page)
            is TemplateIntent.RefreshSearch -> {
                // The default page 1 makes applySearchResult drop earlier results for the new
                // keyword.
                searchMode = true; searchTemplates(action.keyword)
            }
            is TemplateIntent.LoadMoreSearch -> {
                searchMode = false; searchTemplates(action.keyword, action.page)
            }
            is TemplateIntent.TemplateCollectAdd -> loadCollects(action.id)
            is TemplateIntent.TemplateCollectRemove -> loadTemplateInfo(action.id)
            is TemplateIntent.TemplateUpdateCollect -> updateDetailValue(action.isCollect)
            is TemplateIntent.TemplateCollectList -> loadTemplates(action.lastId)
            is TemplateIntent.RefreshCollect -> {
                // Page 0 is the value applyTemplates treats as a fresh list; any other lastId
                // appends.
                collectMode = true; loadTemplates(0)
            }
            is TemplateIntent.LoadMoreCollect -> {
                collectMode = false; loadTemplates(action.lastId)
            }
            is TemplateIntent.TemplateUpdateCollectSelected ->
                updateSelected(action.isSelected, action.index)
            is TemplateIntent.TemplateCollectDelete -> deleteCollects(action.ids)
            is TemplateIntent.TemplateCollectSelectAll -> selectAll(action.isAll)
            is TemplateIntent.TemplatePayConfig -> loadPayConfig()
            is TemplateIntent.TemplateUpdate -> markPurchased()
            is TemplateIntent.TemplateOptionList -> loadSnapshotList()
        }
    }

    // ─── 分页数据 ─────────────────────────────────────

    fun loadPage(current: Int, page: Int = 1) {
        // The fetcher gets the page, the tab key and this view model; the result is merged per tab
        // in applyPageResult.
        request(
            blockCall = { PageDataFetcher(page, this@TemplateViewModel, current).execute() },
            onResult = { result -> applyPageResult(current, page, result) },
            onError = { error -> onPageError(error) }
        )
    }

    /**
     * Lists are kept per tab key in pageData. Page 1 replaces the entry, any other page appends: a
     * tab holding 20 items that gets 20 more for page 2 ends with 40. A tab with no entry yet
     * starts from an empty list. pageTotal is one field shared by all tabs and holds the total of
     * the latest response.
     */
    private fun applyPageResult(current: Int, page: Int, result: BaseListResult<TemplateBean>) {
        mutableState.update { old ->
            val existing = old.pageData[current] ?: emptyList()
            val list = if (page == 1) result.items else existing + result.items
            val newData = old.pageData.toMutableMap().also { it[current] = list }
            old.copy(pageData = newData, pageTotal = result.total)
        }
        // Launched after update has returned, so the emitter runs against state that already holds
        // the merged list.
        viewModelScope.launch { LoadPageStateEmitter(this@TemplateViewModel).execute() }
    }

    private fun onPageError(error: ApiError) {
        viewModelScope.launch { LoadPageErrorEmitter(this@TemplateViewModel, error).execute() }
    }

    // ─── Tab 映射 ────────────────────────────────────

    /** 将 Tab 索引映射为接口参数值 */
    fun mapTabIndex(index: Int): Int = when (index) {
        // Out-of-range indexes, including negative ones, give 0; for example index 2 gives 7 and
        // index 9 gives 0.
        0 -> 5; 1 -> 2; 2 -> 7; 3 -> 3; 4 -> 6; 5 -> 4; else -> 0
    }

    // ─── 搜索 ──────────────────────────────────────────

    fun searchTemplates(keyword: String, page: Int = 1) {
        request(
            blockCall = { SearchTemplateRequest(keyword, page, this@TemplateViewModel).execute() },
            onResult = { result -> applySearchResult(page, result) },
            onError = { error -> onSearchError(error) }
        )
    }

    /**
     * Page 1 replaces templateSearchList, later pages append; total is overwritten each time with
     * the latest response's value.
     */
    private fun applySearchResult(page: Int, result: BaseListResult<TemplateBean>) {
        mutableState.update { old ->
            val list = if (page == 1) result.items else old.templateSearchList + result.items
            old.copy(templateSearchList = list, templateSearchTotal = result.total)
        }
        viewModelScope.launch { SearchStateEmitter(this@TemplateViewModel).execute() }
    }

    private fun onSearchError(error: ApiError) {
        // Clearing the list and setting the total to 0 means a failed search leaves no results
        // from an earlier keyword on screen.
        mutableState.update { it.copy(templateSearchList = ArrayList(), templateSearchTotal = 0) }
        viewModelScope.launch { SearchErrorEmitter(this@TemplateViewModel, error).execute() }
    }

    // ─── 收藏 / 取消 / 收藏列表 / 搜索历史 ─────────────

    fun loadCollects(id: Int) {
        request(
            blockCall = { AddCollectRequest(id, this@TemplateViewModel).execute() },
            onResult = { result -> applyCollects(result) },
            onError = { error -> onCollectsError(error) }
        )
    }

    private fun applyCollects(result: Collect) {
        viewModelScope.launch { AddCollectResultEmitter(this@TemplateViewModel, result).execute() }
    }

    private fun onCollectsError(error: ApiError) {
        viewModelScope.launch { AddCollectErrorEmitter(this@TemplateViewModel, error).execute() }
    }

    fun loadTemplateInfo(id: Int) {
        request(
            blockCall = { RemoveCollectRequest(id, this@TemplateViewModel).execute() },
            onResult = { result -> applyTemplateInfo(result) },
            onError = { error -> onTemplateInfoError(error) }
        )
    }

    private fun applyTemplateInfo(result: Collect) {
        // The result of the RemoveCollectRequest is passed on to the emitter as is; state is not
        // changed here.
        viewModelScope.launch { RemoveCollectResultEmitter(this@TemplateViewModel, result).execute() }
    }

    private fun onTemplateInfoError(error: ApiError) {
        viewModelScope.launch { RemoveCollectErrorEmitter(this@TemplateViewModel, error).execute() }
    }

    /** 加载收藏列表 */
    fun loadTemplates(page: Int = 0) {
        request(
            blockCall = { GetCollectListRequest(page, this@TemplateViewModel).execute() },
            onResult = { result -> applyTemplates(page, result) },
            onError = { error -> onTemplatesError(error) }
        )
    }

    /**
     * page is the lastId passed to loadTemplates, not a page number: loadTemplates(0) replaces
     * templateCollectList, loadTemplates(57) appends the returned items after the current ones.
     */
    private fun applyTemplates(page: Int, result: BaseListResult<TemplateBean>) {
        mutableState.update { old ->
            val list = if (page == 0) result.items else old.templateCollectList + result.items
            old.copy(templateCollectList = list, templateCollectTotal = result.total)
        }
        viewModelScope.launch { CollectListStateEmitter(this@TemplateViewModel).execute() }
    }

    private fun onTemplatesError(error: ApiError) {
        viewModelScope.launch { CollectListErrorStateEmitter(this@TemplateViewModel, error).execute() }
    }

    /** 获取搜索历史 */
    fun loadCollectList() {
        // Runs the history read on Dispatchers.IO with showLoading off; the list then replaces
        // templateSearchHistory whole.
        runOn(Dispatchers.IO,
            { GetSearchHistoryRequest().execute() },
            { list -> applyCollectList(list) },
            showLoading = false)
    }

    private fun applyCollectList(list: List<String>) {
        mutableState.update { it.copy(templateSearchHistory = list) }
    }

    // ─── 模板详情 ─────────────────────────────────────

    private fun loadTemplateDetail(id: Int) {
        request(
            blockCall = { GetTemplateDetailsRequest(id, this@TemplateViewModel).execute() },
            onResult = { result -> applyTemplateDetail(result) },
            onError = { error -> onTemplateDetailError(error) }
        )
    }

    private fun applyTemplateDetail(result: TemplateBean) {
        // The whole templateDetails object is replaced, so iscollect or isbuy values set locally
        // by updateDetailValue or markPurchased are overwritten by the server copy.
        mutableState.update { it.copy(templateDetails = result) }
    }

    private fun onTemplateDetailError(error: ApiError) {
        viewModelScope.launch { DetailsErrorEmitter(this@TemplateViewModel, error).execute() }
    }

    // ─── 快照 ────────────────────────────────────────

    fun loadSnapshotList() {
        runOn(Dispatchers.IO,
            { OptionListProvider().execute() },
            { list -> applySnapshotList(list) },
            showLoading = false)
    }

    private fun applySnapshotList(list: SnapshotStateList<Int>) {
        mutableState.update { it.copy(templateOptionList = list) }
    }

    // ─── 支付配置 ────────────────────────────────────

    private fun loadPayConfig() {
        // The request body is an otherwise empty map passed through
        // RequestParamsUtils.addUserParams.
        request(
            blockCall = {
                val params = HashMap<String, Any>()
                api.getSingleTpl(RequestParamsUtils.addUserParams(params))
            },
            onResult = { result -> applyPayConfig(result) },
            onError = { error -> onPayConfigError(error) }
        )
    }

    private fun applyPayConfig(result: TemplatePayBean) {
        mutableState.update { it.copy(templatePayConfig = result) }
    }

    /**
     * On failure templatePayConfig keeps its previous value and nothing is emitted.
     */
    private fun onPayConfigError(error: ApiError) { /* silent */
    }

    // ─── 批量删除收藏 ────────────────────────────────

    fun deleteCollects(ids: String) {
        request(
            blockCall = { DeleteCollectsRequest(ids, this@TemplateViewModel).execute() },
            onResult = { result -> removeCollects(ids, result) },
            onError = { error -> onDeleteError(error) }
        )
    }

    private fun removeCollects(ids: String, result: Collect) {
        // ids is a comma-separated list; pieces that do not parse as Int are dropped, so "3,7,x"
        // removes only items 3 and 7. The server result is not used to choose what is removed.
        val removeIds = ids.split(",").mapNotNull { it.toIntOrNull() }
        mutableState.update { old ->
            val list = old.templateCollectList.filter { it.id !in removeIds }
            old.copy(templateCollectList = list)
        }
        viewModelScope.launch { DeleteCollectsSuccessEmitter(this@TemplateViewModel).execute() }
    }

    private fun onDeleteError(error: ApiError) {
        viewModelScope.launch { DeleteCollectsErrorEmitter(this@TemplateViewModel, error).execute() }
    }

    // ==================== 局部更新辅助 ====================

    fun updateSelected(isSelected: Boolean, index: Int) {
        mutableState.update { old ->
            val list = old.templateCollectList.toMutableList()
            // An index outside the list leaves it unchanged, but both events below are still sent.
            list.getOrNull(index)?.let {
                list[index] = it.copy(isSelected = isSelected)
            }
            // 检测是否全部选中
            val allSelected = list.all { it.isSelected }
            // For an empty list all() returns true, so CollectSelectedAll(true) goes out together
            // with a count of 0.
            viewModelScope.launch { mutableEvents.emit(CollectIntent.CollectSelectedAll(allSelected)) }
            val count = list.count { it.isSelected }
            viewModelScope.launch { mutableEvents.emit(CollectIntent.CollectSelectCount(count)) }
            old.copy(templateCollectList = list)
        }
    }

    /**
     * 直接更新 templateDetails 的收藏状态
     */
    fun updateDetailValue(collect: Int) {
        // Only iscollect changes; every other detail field is copied from the current state.
        mutableState.update { old ->
            old.copy(templateDetails = old.templateDetails.copy(iscollect = collect))
        }
    }

    fun markPurchased() {
        // A retried update lambda builds the same copy again, which is harmless as the value is
        // always 1.
        mutableState.update {
            // A new templateDetails instance carries isbuy = 1, so the new state differs from the
            // old one and collectors see the change.
            it.copy(templateDetails = it.templateDetails.copy(isbuy = 1))
        }
    }

    /**
     * Every item gets the same flag; the count sent is the list size when selecting all and 0
     * otherwise, e.g. 12 items give 12 or 0.
     */
    fun selectAll(isAll: Boolean) {
        mutableState.update { old ->
            val list = old.templateCollectList.map { it.copy(isSelected = isAll) }
            viewModelScope.launch {
                mutableEvents.emit(CollectIntent.CollectSelectCount(if (isAll) list.size else 0))
            }
            old.copy(templateCollectList = list)
        }
    }

    // ==================== 请求入口 ====================

    // request / runOn 即 BaseViewModel 的 launchRequest / launchLocal
    private fun <T> request(
        blockCall: suspend CoroutineScope.() -> ApiResult<T>,
        onResult: (T) -> Unit = {},
        onError: (ApiError) -> Unit = {}
    ) = launchRequest(blockCall, onResult, onError)

    private fun <T> runOn(
        dispatcher: CoroutineDispatcher,
        block: suspend () -> T,
        onResult: (T) -> Unit,
        showLoading: Boolean = true
    ) = launchLocal(dispatcher, block, onResult, showLoading)

    // 添加收藏
    fun addCollect(id: Int) {
        request({
            // The request carries the template id as tid and the user id read from AppConfig at
            // call time.
            val map = hashMapOf<String, Any>().apply {
                put("tid", id)
                put("userid", AppConfig.getUserInfo().userid)
            }
            api.addCollect(RequestParamsUtils.addUserParams(map))
        }, {
            // Only the response's flag is forwarded; state is not changed by a successful add.
            viewModelScope.launch {
                mutableEvents.emit(CollectIntent.CollectAddSuccess(it.flag))
            }
        }, {
            viewModelScope.launch {
                mutableEvents.emit(CollectIntent.CollectShowToast(it.errMsg.toString()))
            }
        })
    }

    // 获取收藏列表
    fun getCollectList(lastId: Int) {
        // Requests up to 20 items after lastId. The response items are not stored in state;
        // success only sends CollectRefresh or CollectLoadMore depending on collectMode.
        request({
            val map = hashMapOf<String, Any>().apply {
                put("lastid", lastId)
                put("limit", 20)
            }
            api.getCollectList(RequestParamsUtils.addUserParams(map))
        }, {
            viewModelScope.launch {
                mutableEvents.emit(if (collectMode) CollectIntent.CollectRefresh else CollectIntent.CollectLoadMore)
            }
        }, {
            viewModelScope.launch {
                // The three emits run in order inside one coroutine, and on error both
                // CollectRefresh and CollectLoadMore are sent whatever collectMode holds.
                mutableEvents.emit(CollectIntent.CollectShowToast(it.errMsg.toString()))
                mutableEvents.emit(CollectIntent.CollectRefresh)
                mutableEvents.emit(CollectIntent.CollectLoadMore)
            }
        })
    }

    // 获取搜索历史标签
    fun getSearchHistory() = suspend {
        // A cold flow: every collection calls AppConfig.getSearchHistoryList again and emits that
        // single list.
        AppConfig.getSearchHistoryList()
    }.asFlow()

    // 获取模板详情
    fun getTemplateDetails(id: Int) {
        // Only blockCall is given, so the default no-op handlers apply and the result never
        // reaches templateDetails; the TemplateDetails intent goes through loadTemplateDetail
        // instead, which does store it.
        request({
            val map = hashMapOf<String, Any>().apply {
                put("tid", id)
            }
            api.getQrTplDetail(RequestParamsUtils.addUserParams(map))
        })
    }
}
