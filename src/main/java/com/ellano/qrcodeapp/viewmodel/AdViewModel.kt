/*
 * Turns a UI ad-config action into a request for the ad index, sending only the user parameters
 * that get added to an empty map. The result goes to the UI as an event on a shared flow: the
 * response items on success, or a single failure event on error.
 */
package com.ellano.qrcodeapp.viewmodel

import androidx.lifecycle.viewModelScope
import com.ellano.qrcodeapp.api.MineRepository
import com.ellano.qrcodeapp.utils.RequestParamsUtils
import com.ellano.qrcodeapp.viewmodel.base.BaseViewModel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import app.action.AdConfigAction
import app.barcode.event.AdEvent

/**
 * 广告业务 ViewModel。
 *
 * 通过 [SharedFlow] 向外发射广告配置加载结果事件。
 */
class AdViewModel : BaseViewModel() {

    /** 广告加载事件通道。 */
    private val eventChannel = MutableSharedFlow<AdEvent>()

    /** 供 UI 层 `collect` 的只读 Flow。 */
    val eventFlow: SharedFlow<AdEvent> = eventChannel.asSharedFlow()

    /**
     * Created on first use, on the first ad request, then reused for the life of this ViewModel.
     */
    private val apiService: MineRepository by lazy {
        MineRepository.create()
    }

    /**
     * 接收来自 UI 层的广告 Action 并分发到对应处理方法。
     */
    fun onAction(action: AdConfigAction) {
        when (action) {
            AdConfigAction.AdConfig -> getAdConfig()
        }
    }

    /** 请求广告配置列表 -> 成功发射 [AdEvent.ConfigLoaded]，失败发射 [AdEvent.LoadFailed]。 */
    private fun getAdConfig() {
        // The flow is created with no replay, so an event emitted while nothing is collecting is
        // dropped, not delivered later.
        launchRequest(
            block = {
                apiService.getAdIndex(
                    RequestParamsUtils.addUserParams(hashMapOf())
                )
            },
            success = { response ->
                viewModelScope.launch { eventChannel.emit(AdEvent.ConfigLoaded(response.items)) }
            },
            error = {
                viewModelScope.launch { eventChannel.emit(AdEvent.LoadFailed) }
            }
        )
    }
}
