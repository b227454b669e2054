/*
 * Turns account actions from the UI into repository requests and reports their outcomes back.
 * dispatch routes each AccountAction to one method, and that method builds a params map, passes it
 * through RequestParamsUtils.addUserParams and calls MineRepository inside launchRequest.
 * launchRequest takes a result callback and an error callback that carries errMsg. Data that
 * should last is written into the LoginState StateFlow, while one-off notices such as toasts and
 * login or logout success are emitted on a SharedFlow. A separate Compose int state drives a
 * 60-second resend countdown.
 */
package com.ellano.qrcodeapp.viewmodel

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableIntStateOf
import androidx.lifecycle.viewModelScope
import app.action.AccountAction
import app.barcode.event.AccountEvent
import config.AppConfig
import app.state.LoginState
import com.ellano.qrcodeapp.api.MineRepository
import com.ellano.qrcodeapp.utils.RequestParamsUtils
import com.ellano.qrcodeapp.viewmodel.base.BaseViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

// 登录页面状态管理
class LoginViewModel : BaseViewModel() {
    /**
     * The repository is fetched on the first use of api, not when the ViewModel is constructed.
     */
    private val lazyApi = lazy { createApi() }

    private fun createApi(): MineRepository {
        return MineRepository.getInstance()
    }

    private val api: MineRepository by lazyApi

    // 页面状态
    private val mutableState = MutableStateFlow(LoginState())
    /**
     * Read-only view of the state, so only this class can change it.
     */
    val state = mutableState.asStateFlow()

    // UI事件通道
    private val effectChannel = MutableSharedFlow<AccountEvent>()
    /**
     * Created with the default replay of 0, so an event emitted while nothing is collecting is
     * lost rather than queued for a later collector.
     */
    val effects = effectChannel.asSharedFlow()

    // 用户操作的分发器
    fun dispatch(action: AccountAction) {
        when (action) {
            is AccountAction.GetVerifyCode -> getMobileVerifyCode(action.mobile)

            is AccountAction.LoginVerifyCode -> loginWithVerifyCode(
                action.mobile,
                action.code
            )

            is AccountAction.LogOut -> logout()

            is AccountAction.CancelAccount -> cancelAccount()

            is AccountAction.GetCancelAccountTip -> getCancelAccountTip()

            is AccountAction.RefreshFreeTimes -> refreshFreeTime()

        }
    }

    // 注销账号的逻辑处理
    fun cancelAccount() {
        // Sends only the user params to api.logout. On success it emits the same LogoutSuccess
        // event that logout() emits, so the UI cannot tell the two apart.
        launchRequest({
            val params = HashMap<String, Any>()
            val body = RequestParamsUtils.addUserParams(params)
            api.logout(body)
        }, {
            if (it.flag) {
                // emit is a suspend function, so every callback here launches a coroutine in
                // viewModelScope to send its event.
                viewModelScope.launch {
                    effectChannel.emit(AccountEvent.LogoutSuccess)
                }
            } else {
                viewModelScope.launch {
                    effectChannel.emit(AccountEvent.ShowToast("注销失败，请稍后重试"))
                }
            }
        }, {
            viewModelScope.launch {
                effectChannel.emit(AccountEvent.ShowToast("注销账号失败，${it.errMsg}"))
            }
        })
    }

    // 获取注销提示的逻辑处理
    fun getCancelAccountTip() {
        launchRequest({
            val params = HashMap<String, Any>()
            val body = RequestParamsUtils.addUserParams(params)
            api.getCancelAccountTip(body)
        }, {
            // The url is written into state before the event is emitted, so a collector that
            // reacts to CancelAccountTip and then reads state sees the new url.
            mutableState.update { state ->
                state.copy(
                    cancelAccountTip = it.url
                )
            }
            viewModelScope.launch {
                effectChannel.emit(AccountEvent.CancelAccountTip)
            }
        }, {
            // The error path emits the same event but leaves cancelAccountTip unchanged, so the UI
            // sees whatever url was stored before.
            viewModelScope.launch {
                effectChannel.emit(AccountEvent.CancelAccountTip)
            }
        })
    }

    // 获取手机验证码的逻辑处理
    fun getMobileVerifyCode(mobile: String) {
        launchRequest({
            val params = HashMap<String, Any>()
            params["mobile"] = mobile
            val body = RequestParamsUtils.addUserParams(params)
            api.getUserCode(body)
        }, {
            viewModelScope.launch {
                effectChannel.emit(AccountEvent.ShowToast("验证码已下发至您的手机，请注意查收"))
            }
        }, {
            // Only this failure path resets the verify-code state to false; the other requests
            // leave that flag untouched.
            mutableState.update { state ->
                state.copy(
                    verifyCodeState = false
                )
            }
            viewModelScope.launch {
                effectChannel.emit(AccountEvent.ShowToast(it.errMsg.toString()))
            }
        })
    }

    // 验证码登录的逻辑处理
    fun loginWithVerifyCode(mobile: String, code: Int) {
        launchRequest({
            val params = HashMap<String, Any>()
            params["mobile"] = mobile
            params["code"] = code
            val body = RequestParamsUtils.addUserParams(params)
            api.userLogin(body)
        }, {
            // The whole login response is stored as userInfoState for the UI to read.
            mutableState.update { state ->
                state.copy(
                    userInfoState = it
                )
            }
            viewModelScope.launch {
                // Both events are emitted in one coroutine, so the toast always arrives before
                // LoginSuccess.
                effectChannel.emit(AccountEvent.ShowToast("登录成功"))
                effectChannel.emit(AccountEvent.LoginSuccess)
            }
        }, {
            viewModelScope.launch {
                effectChannel.emit(AccountEvent.ShowToast("登录失败，${it.errMsg}"))
            }
        })
    }

    // 退出登录的逻辑处理
    fun logout() {
        launchRequest({
            val params = HashMap<String, Any>()
            val body = RequestParamsUtils.addUserParams(params)
            api.exitLogin(body)
        }, {
            // A response with flag false only shows a toast, and the user stays logged in.
            if (it.flag) {
                viewModelScope.launch {
                    effectChannel.emit(AccountEvent.LogoutSuccess)
                }
            } else {
                viewModelScope.launch {
                    effectChannel.emit(AccountEvent.ShowToast("退出登录失败，请稍后重试"))
                }
            }
        }, {
            // A request error still emits LogoutSuccess after the toast, so the UI logs out even
            // though the server call failed.
            viewModelScope.launch {
                effectChannel.emit(AccountEvent.ShowToast("退出登录失败，${it.errMsg}"))
                effectChannel.emit(AccountEvent.LogoutSuccess)
            }
        })
    }

    // 刷新免费次数的逻辑处理
    fun refreshFreeTime() {
        launchRequest({
            val params = HashMap<String, Any>()
            // The userid is read from AppConfig at request time, so it reflects whichever user is
            // stored at that moment.
            params["userid"] = AppConfig.getUserInfo().userid
            val body = RequestParamsUtils.addUserParams(params)
            api.getLivecodeFreeTimes(body)
        }, {
            viewModelScope.launch {
                // The count is passed only in the event and is never kept in state.
                effectChannel.emit(AccountEvent.RefreshFreeTimeSuccess(it.num))
            }
        }, {
            viewModelScope.launch {
                effectChannel.emit(AccountEvent.RefreshFreeTimeFailed)
            }
        })
    }

    // 倒计时管理
    private val countdown = mutableIntStateOf(0)
    val countdownState: State<Int> = countdown

    // 启动倒计时的逻辑处理
    fun startCountdown() {
        val cur = countdown.intValue
        // A nonzero value means a countdown is already running, so a second call during those 60
        // seconds does nothing.
        if (cur > 0) return
        viewModelScope.launch {
            // The value steps 60, 59, … 1, and each value is held for one second. It reaches 0
            // about 60 seconds after the start, which re-enables the guard above.
            for (i in 60 downTo 1) {
                countdown.intValue = i
                delay(1000)
            }
            countdown.intValue = 0
        }
    }
}
