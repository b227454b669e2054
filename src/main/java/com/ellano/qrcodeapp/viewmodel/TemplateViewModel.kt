package com.ellano.qrcodeapp.viewmodel

import androidx.lifecycle.viewModelScope
import com.ellano.qrcodeapp.api.MineRepository
import com.ellano.qrcodeapp.utils.RequestParamsUtils
import config.AppConfig
import dagger.hilt.android.lifecycle.HiltViewModel
import app.barcode.event.CollectIntent
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.launch

@HiltViewModel
class TemplateViewModel @Inject constructor(
    private val mineRepository: MineRepository
) : BaseViewModel() {

    /**
     * The shared flow has no replay, so an event emitted while nobody collects is lost.
     */
    private val collectIntentFlow = MutableSharedFlow<CollectIntent>()

    // 刷新控制参数
    var collectMode = false

    // 添加收藏
    fun addCollect(id: Int) {
        request({
            val map = hashMapOf<String, Any>().apply {
                put("tid", id)
                put("userid", AppConfig.getUserInfo().userid)
            }
            mineRepository.addCollect(RequestParamsUtils.addUserParams(map))
        }, {
            // emit suspends on a SharedFlow, so it runs in viewModelScope rather than directly in
            // the callback.
            viewModelScope.launch {
                collectIntentFlow.emit(CollectIntent.CollectAddSuccess(it.flag))
            }
        }, {
            viewModelScope.launch {
                collectIntentFlow.emit(CollectIntent.CollectShowToast(it.errMsg.toString()))
            }
        })
    }

    // 删除收藏
    fun deleteCollects(ids: String) {
        request({
            val map = hashMapOf<String, Any>().apply {
                // ids is sent as one string under the key "id_sting", exactly as spelled.
                put("id_sting", ids)
            }
            mineRepository.deleteCollects(RequestParamsUtils.addUserParams(map))
        }, {
            viewModelScope.launch {
                collectIntentFlow.emit(CollectIntent.CollectDeleteSuccess)
            }
        }, {
            viewModelScope.launch {
                collectIntentFlow.emit(CollectIntent.CollectShowToast(it.errMsg.toString()))
            }
        })
    }

    // 获取收藏列表
    fun getCollectList(lastId: Int) {
        request({
            val map = hashMapOf<String, Any>().apply {
                put("lastid", lastId)
                // Pages hold 20 items, and lastid is the cursor the next page starts after.
                put("limit", 20)
            }
            mineRepository.getCollectList(RequestParamsUtils.addUserParams(map))
        }, {
            viewModelScope.launch {
                // collectMode picks the success event: true reports CollectRefresh, false reports
                // CollectLoadMore. Set it before calling getCollectList.
                collectIntentFlow.emit(if (collectMode) CollectIntent.CollectRefresh else CollectIntent.CollectLoadMore)
            }
        }, {
            viewModelScope.launch {
                collectIntentFlow.emit(CollectIntent.CollectShowToast(it.errMsg.toString()))
                // On failure both CollectRefresh and CollectLoadMore are emitted after the toast,
                // so whichever of refresh or load-more is pending gets released.
                collectIntentFlow.emit(CollectIntent.CollectRefresh)
                collectIntentFlow.emit(CollectIntent.CollectLoadMore)
            }
        })
    }

    // 获取搜索历史标签
    fun getSearchHistory() = suspend {
        AppConfig.getSearchHistoryList()
    }.asFlow()

    // 获取模板详情
    fun getTemplateDetails(id: Int) {
        request({
            val map = hashMapOf<String, Any>().apply {
                put("tid", id)
            }
            mineRepository.getTemplateDetails(RequestParamsUtils.addUserParams(map))
        })
    }
}
