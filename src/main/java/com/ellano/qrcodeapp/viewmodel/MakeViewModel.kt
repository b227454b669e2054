/*
 * Holds the state behind a screen for making codes: a fixed menu of creation options, banner
 * items, a paged list of hot templates, and one-shot events for the UI. UI actions come in through
 * handleAction, which picks a loader. Each loader runs work through the base class helpers
 * launchLocal or launchRequest, then writes the result into the single MakeViewState flow with
 * copy, so fields it doesn't touch keep their values. Outcomes the UI must react to once, such as
 * refresh or load-more completion, a toast or a fetched account, go out on eventFlow instead of
 * into the state.
 */
package com.ellano.qrcodeapp.viewmodel

import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.viewModelScope
import app.action.TemplateAction
import app.barcode.event.ContentEvent
import config.AppConfig
import model.MakeOptionBean as MakeOption
import app.state.MakeViewState
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.api.MineRepository
import com.ellano.qrcodeapp.utils.RequestParamsUtils
import com.ellano.qrcodeapp.viewmodel.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class MakeViewModel : BaseViewModel() {

    /**
     * Lazy, so the repository is first fetched when a request block first runs.
     */
    private val api by lazy {
        MineRepository.getInstance()
    }

    /**
     * One immutable state object; every writer below goes through update and copy, so concurrent
     * updates to different fields don't overwrite each other.
     */
    private val mutableState = MutableStateFlow(MakeViewState())
    val state: StateFlow<MakeViewState> = mutableState.asStateFlow()

    /**
     * No replay or buffer: an event emitted while nothing is collecting is dropped, not held for a
     * later collector.
     */
    private val mutableEvents = MutableSharedFlow<ContentEvent>()
    val eventFlow: SharedFlow<ContentEvent> = mutableEvents.asSharedFlow()

    /**
     * The option menu is filled as soon as the view model is created, with no network call.
     */
    init {
        handleAction(TemplateAction.MakeOptionList)
    }

    /**
     * MakeHotTemplate and NewHotTemplate both go to loadNewHotModelList and pass only the page, so
     * loadHotModelList and its classify filter are not reachable through this dispatcher.
     */
    fun handleAction(action: TemplateAction) {
        when (action) {
            TemplateAction.MakeOptionList -> loadMakeOptionList()
            is TemplateAction.MakeHotTemplate -> loadNewHotModelList((action as TemplateAction.MakeHotTemplate).page)
            TemplateAction.GetBannerList -> getBannerList()
            is TemplateAction.UpdateOfficialAccounts -> updateOfficialAccounts((action as TemplateAction.UpdateOfficialAccounts).username)
            is TemplateAction.NewHotTemplate -> loadNewHotModelList((action as TemplateAction.NewHotTemplate).page)
        }
    }


    fun loadMakeOptionList() {
        // The first lambda builds the list on the main dispatcher and the second stores its
        // result; the trailing false is passed through to launchLocal unchanged.
        launchLocal(Dispatchers.Main, {
            SnapshotStateList<MakeOption>().apply {
                add(MakeOption("静态二维码", "永久 免费", R.color.white, R.mipmap.ic_beautify_create_item))
                add(MakeOption("扫描美化", "微信 QQ 微博", R.color.white, R.mipmap.ic_beautify_scan_item))
                add(MakeOption("生成活码", "自定义 美化 可修改", R.color.white, R.mipmap.ic_live_create_item))
                add(MakeOption("条形码", "应援 产品 周边"
                    , R.color.white, R.mipmap.ic_beautify_bar_code_item)
                )
                add(MakeOption("H5二维码", "表白 情书 祝福"
                    , R.color.white, R.mipmap.ic_h5_scan_item)
                )
            }
        }, { list ->
            mutableState.update { state ->
                state.copy(makeOptionList = list)
            }
        }, false)
    }

    fun getBannerList(){
        launchRequest(block = {
            api.getBanners(RequestParamsUtils.addUserParams(hashMapOf()))
        }, success = { result ->
            mutableState.update {
                // A successful fetch replaces the banners and emits RefreshSuccess; a failure
                // empties the list and emits no event.
                it.copy(bannerList = result.items)
            }
            viewModelScope.launch {
                mutableEvents.emit(ContentEvent.RefreshSuccess)
            }
        }, error = {
            mutableState.update {
                it.copy(bannerList = arrayListOf())
            }
        })

    }

    /**
     * handleAction never calls this; the user info is only persisted on success, and failures are
     * ignored without any event.
     */
    fun getUserInfo() {
        launchRequest(
            block = {
                api.getUserInfo(RequestParamsUtils.addUserParams(hashMapOf()))
            }, success = {
                AppConfig.saveUserInfo(it)
            }, error = {

            }
        )
    }

    /**
     * Paging rule: page 1 replaces the list and later pages append, so pages 1 and 2 of 20 items
     * each leave 40. The total comes from the server for the caller to compare. On error, page 1
     * clears the list and later pages keep it. LoadMoreSuccess is emitted either way so the UI can
     * end its loading indicator.
     */
    fun loadHotModelList(page:Int,classify:Int) {
        launchRequest( block = {
            api.getQrTplList(
                RequestParamsUtils.addUserParams(hashMapOf<String, Any>().apply {
                put("page", page)
                put("limit", 20)
                put("classify", classify)
            })
            )
        }, success = {

            mutableState.update { sate ->
                sate.copy(
                    makeHotTemplateList = if (page == 1) it.items else sate.makeHotTemplateList + it.items,
                    makeHotTemplateTotal = it.total
                )
            }

            viewModelScope.launch {
                mutableEvents.emit(ContentEvent.LoadMoreSuccess)
            }

        }, error = {
            mutableState.update { sate ->
                sate.copy(
                    makeHotTemplateList = if (page == 1) arrayListOf() else sate.makeHotTemplateList
                )
            }

            viewModelScope.launch {
                mutableEvents.emit(ContentEvent.LoadMoreSuccess)
            }
        })
    }

    /**
     * Same paging and event rules as loadHotModelList, but it uses the newer endpoint and sends no
     * classify.
     */
    fun loadNewHotModelList(page:Int) {
        launchRequest( block = {
            api.getQrTplListNew(
                RequestParamsUtils.addUserParams(hashMapOf<String, Any>().apply {
                put("page", page)
                put("limit", 20)
            }))
        }, success = {
            "热门模板=>${it}"

            mutableState.update { sate ->
                sate.copy(
                    makeHotTemplateList = if (page == 1) it.items else sate.makeHotTemplateList + it.items,
                    makeHotTemplateTotal = it.total
                )
            }

            viewModelScope.launch {
                mutableEvents.emit(ContentEvent.LoadMoreSuccess)
            }

        }, error = {
            mutableState.update { sate ->
                sate.copy(
                    makeHotTemplateList = if (page == 1) arrayListOf() else sate.makeHotTemplateList
                )
            }

            viewModelScope.launch {
                mutableEvents.emit(ContentEvent.LoadMoreSuccess)
            }
        })
    }

    /**
     * Success emits the fetched content as an OfficialAccount event; failure emits the error
     * message as a toast, and nothing is stored in state either way.
     */
    fun updateOfficialAccounts(username:String) {
        launchRequest( block = {
            api.getWxqrcodeContent(
                RequestParamsUtils.addUserParams(hashMapOf<String, Any>().apply {
                put("username", username)
            })
            )
        }, success = {
            viewModelScope.launch {
                mutableEvents.emit(ContentEvent.OfficialAccount(it.content))
            }
        }, error = {
            viewModelScope.launch {
                mutableEvents.emit(ContentEvent.ShowToast(it.errMsg.toString()))
            }
        })
    }


}
