/*
 * Drives in-app payment: fetches VIP prices, Alipay and WeChat order configs, order status and
 * user info through MineRepository, then hands WeChat and Alipay orders to their SDKs. The UI
 * sends a PayIntent to dispatchAction, and each request goes through launchRequest with a success
 * and an error callback. Those callbacks publish results as one-off PayEvents on uiEvents, or as
 * VIP prices in vipStateFlow. When the UI gets an order event, it calls startAliPay or
 * startWechatPay. Results come back through aliPayResultFlow, or through postWechatResult into
 * wechatEvents.
 */
package com.ellano.qrcodeapp.viewmodel

import android.app.Activity
import android.content.Context
import androidx.lifecycle.viewModelScope
import com.alipay.sdk.app.PayTask
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.ellano.qrcodeapp.api.MineRepository
import com.ellano.qrcodeapp.utils.RequestParamsUtils
import com.ellano.qrcodeapp.viewmodel.base.BaseViewModel
import app.action.PayIntent
import app.barcode.event.PayEvent
import app.model.PayConfigBean
import app.model.PayResult
import app.model.PayStatusBean
import model.VipConfigBean as VipConfig
import app.model.WechatPayResultEvent
import app.model.WechatPayWrapperBean
import app.state.VipState
import app.storage3.UserInfo
import app.wechat.WechatConfig
import app.payment.AlipayBean as AliPayConfig
import app.payment.WechatPayBean as PayItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.ApiError
import java.util.HashMap

/**
 *支付宝、微信支付调用vm
 */
class PayViewModel : BaseViewModel() {

    /**
     * The repository is built on the first use of api, not when the ViewModel is constructed.
     */
    private val apiHolder: MineRepository by lazy {
        createApi()
    }

    private val api: MineRepository
        get() = apiHolder

    private val _vipState = MutableStateFlow(VipState())
    val vipStateFlow: StateFlow<VipState> = _vipState.asStateFlow()

    /**
     * This flow has no replay or buffer, so an event emitted while nothing collects is lost. emit
     * can suspend, which is why every emission below runs inside viewModelScope.launch.
     */
    private val uiEventChannel = MutableSharedFlow<PayEvent>()
    val uiEvents: SharedFlow<PayEvent> = uiEventChannel.asSharedFlow()

    /**
     * A null value means there is no Alipay result to handle. A StateFlow replays its latest value
     * to new collectors, so clearAliPayResult must reset it once the result has been handled.
     */
    private val _aliPayResultState = MutableStateFlow<PayResult?>(null)
    val aliPayResultFlow: StateFlow<PayResult?> = _aliPayResultState.asStateFlow()

    //loading标志位
    private val _loadingState = MutableStateFlow(false)
    /**
     * Only startWechatPay sets this to true, and only resetLoading sets it back to false.
     */
    val loadingFlow: StateFlow<Boolean> = _loadingState.asStateFlow()

    //wechat支付结果事件
    private val _wechatEventChannel = MutableSharedFlow<WechatPayResultEvent>()
     /**
      * Fed only by postWechatResult.
      */
     val wechatEvents = _wechatEventChannel.asSharedFlow()

    /**
     * 微信支付发起
     */
    fun startWechatPay(activity: Context, wechatConfig: PayItem) {
        // If the context is not an Activity, the method returns silently: nothing is sent and
        // loading stays unchanged.
        val context = activity as? Activity ?: return
        val wechatPayBean = wechatConfig
        val msgApi = WXAPIFactory.createWXAPI(context, null)
        // The app is registered with the order's appid before sendReq, and the same appid is
        // stored in WechatConfig.
        msgApi.registerApp(wechatPayBean.appid)
        val req = PayReq()
        req.appId = wechatPayBean.appid
        req.partnerId = wechatPayBean.partnerid
        req.prepayId = wechatPayBean.prepayid
        req.packageValue = wechatPayBean.packageName
        req.nonceStr = wechatPayBean.noncestr
        req.timeStamp = wechatPayBean.timestamp
        req.sign = wechatPayBean.sign
        WechatConfig.appId = wechatPayBean.appid
        msgApi.sendReq(req)
        // Loading is raised after the request is handed to WeChat. Nothing in this class clears it
        // on a result, so the UI must call resetLoading.
        _loadingState.value = true
    }

    /**
     * Unlike startWechatPay, the context is cast directly here, so the caller must pass an
     * Activity.
     */
    fun startAliPay(activity: Context, orderStr: String) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                // payV2 blocks until the Alipay flow returns, so it runs on Dispatchers.IO. Its
                // result is wrapped in PayResult.
                PayResult(PayTask(activity as Activity).payV2(orderStr, true))
            }
            // This assignment happens back in viewModelScope after withContext returns.
            _aliPayResultState.value = result
        }
    }

    /**
     * Each intent starts exactly one request. getPayConfig has no intent and can only be called
     * directly.
     */
    fun dispatchAction(action: PayIntent) {
        when (action) {
            //获取vip价格
            is PayIntent.GetVipPrice -> getVipPrice()
            //支付宝配置
            is PayIntent.GetAliPayConfig -> getAliPayConfig(action.payType, action.tid)
            //微信支付配置
            is PayIntent.GetWechatPayConfig -> getWechatPayConfig(action.payType, action.tid)
            //查询订单状态
            is PayIntent.QueryOrderStatus -> queryOrderStatus(action.goodsId)
            //刷新会员信息
            is PayIntent.RefreshUserInfo -> refreshUserInfo()
        }
    }

    /**
     * 获取支付宝支付配置
     *
     * @param payType 支付类型
     * @param tid 套餐id，小于0时不传
     */
    fun getAliPayConfig(payType: Int, tid: Int) {
        launchRequest(
            {
                val payInfoMap = HashMap<String, Any>()
                payInfoMap["paytype"] = payType
                // For example, payType=1 and tid=-1 send only paytype, while tid=3 sends paytype
                // and tid=3. The map then goes through RequestParamsUtils.addUserParams.
                if (tid >= 0) payInfoMap["tid"] = tid
                api.getAlipayPayway(RequestParamsUtils.addUserParams(payInfoMap))
            },
            { aliPayResult -> onAliPayConfigSuccess(aliPayResult) },
            { error -> onAliPayConfigError(error) }
        )
    }

    /**
     * 获取支付配置
     */
    fun getPayConfig() {
        launchRequest(
            {
                val map = HashMap<String, Any>()
                // The request carries no fields of its own, only what addUserParams adds to the
                // empty map.
                api.getPayConfig(RequestParamsUtils.addUserParams(map))
            },
            { aliPayResult -> onPayConfigSuccess(aliPayResult) },
            { error -> onPayConfigError(error) }
        )
    }

    /**
     * 获取Vip价格相关信息
     */
    fun getVipPrice() {
        launchRequest(
            {
                val map = HashMap<String, Any>()
                api.getVipPrice(RequestParamsUtils.addUserParams(map))
            },
            { aliPayResult -> onVipPriceSuccess(aliPayResult) },
            { error -> onVipPriceError(error) }
        )

    }

    /**
     * 获取微信支付配置
     * @param payType 支付类型
     * @param tid 套餐id，小于0时不传*/

    fun getWechatPayConfig(payType: Int, tid: Int) {
        launchRequest(
            {
                val payInfoMap = HashMap<String, Any>()
                payInfoMap["paytype"] = payType
                // This uses the same tid rule as getAliPayConfig: a negative tid is left out of
                // the request.
                if (tid >= 0) payInfoMap["tid"] = tid
                api.getWechatPayway(RequestParamsUtils.addUserParams(payInfoMap))
            },
            { wechatResult -> onWechatConfigSuccess(wechatResult) },
            { error -> onWechatConfigError(error) }
        )
    }

    fun postWechatResult(event: WechatPayResultEvent) {
        // The emission is launched on viewModelScope, so callers outside a coroutine can post
        // WeChat results.
        viewModelScope.launch { _wechatEventChannel.emit(event) }

    }

    /**
     * 查询订单支付状态
     */
    fun queryOrderStatus(goodsId: String) {
        launchRequest(
            {
                val map = HashMap<String, Any>()
                map["goods_id"] = goodsId
                api.getOrderStatus(RequestParamsUtils.addUserParams(map))
            },
            { orderStatus -> onOrderStatusSuccess(orderStatus) },
            { error -> onOrderStatusError(error) }
        )
    }

    /**
     * 刷新会员信息
     */
    fun refreshUserInfo() {
        launchRequest(
            {
                val map = HashMap<String, Any>()
                api.getUserInfo(RequestParamsUtils.addUserParams(map))
            },
            { userInfo -> onRefreshSuccess(userInfo) },
            { error -> onRefreshError(error) }
        )
    }

    private fun onAliPayConfigSuccess(payConfig: AliPayConfig) {
        viewModelScope.launch {
            uiEventChannel.emit(PayEvent.AliPayRequest(payConfig))
        }
    }

    private fun onAliPayConfigError(error: ApiError) {
        viewModelScope.launch {
            uiEventChannel.emit(PayEvent.PayShowToast(error.errMsg.toString()))
        }
    }

    private fun onVipPriceSuccess(vipConfig: VipConfig) {
        // update swaps in a copy of VipState atomically. It changes only the three price and
        // privilege fields and keeps the rest.
        _vipState.update {
            it.copy(
                vipPrice = vipConfig.vip,
                sVipPrice = vipConfig.svip,
                vipPrivilege = vipConfig.privilege
            )
        }
        // PriceSuccess is emitted after the state update, so a collector that reads vipStateFlow
        // on this event sees the new prices.
        viewModelScope.launch {
            uiEventChannel.emit(PayEvent.PriceSuccess)

        }
    }

    private fun onVipPriceError(error: ApiError) {
        viewModelScope.launch {
            uiEventChannel.emit(PayEvent.PayShowToast(error.errMsg.toString()))
        }
    }

    private fun onWechatConfigSuccess(wechatConfig: WechatPayWrapperBean) {
        viewModelScope.launch {
            // The pay_array and goods_id of the wrapper are passed on together in one WechatPay
            // event.
            uiEventChannel.emit(PayEvent.WechatPay(wechatConfig.pay_array,wechatConfig.goods_id))
        }
    }

    private fun onWechatConfigError(error: ApiError) {
        viewModelScope.launch {
            uiEventChannel.emit(PayEvent.PayShowToast(error.errMsg.toString()))
        }
    }

    private fun onPayConfigSuccess(payConfig: PayConfigBean) {
        viewModelScope.launch {
            uiEventChannel.emit(PayEvent.PayConfigUpdate(payConfig))
        }
    }

    private fun onPayConfigError(error: ApiError) {
        viewModelScope.launch {
            // Unlike the other error handlers, this one puts a fixed prefix before the server
            // message.
            uiEventChannel.emit(PayEvent.PayShowToast("支付配置获取失败,${error.errMsg}"))
        }
    }

    private fun onOrderStatusSuccess(orderStatus: PayStatusBean) {
        viewModelScope.launch {
            // Only status 1 counts as paid. For example, status 0 or 2 both emit PayStatus(false).
            uiEventChannel.emit(PayEvent.PayStatus(orderStatus.status == 1))
        }
    }

    private fun onOrderStatusError(error: ApiError) {
        viewModelScope.launch {
            uiEventChannel.emit(PayEvent.PayShowToast(error.errMsg.toString()))
        }
    }

    private fun onRefreshSuccess(userInfo: UserInfo) {
        viewModelScope.launch {
            uiEventChannel.emit(PayEvent.RefreshUserInfo(userInfo))
        }
    }

    private fun onRefreshError(error: ApiError) {
        viewModelScope.launch {
            // The error's own message is dropped, and a fixed text is shown instead.
            uiEventChannel.emit(PayEvent.PayShowToast("刷新会员信息失败，请重新打开APP"))
        }
    }

    private fun createApi(): MineRepository {
        return MineRepository.create()
    }

    fun clearAliPayResult() {
        // Call this after handling a result, so the same PayResult is not delivered again to a new
        // collector.
        _aliPayResultState.value = null
    }

    fun resetLoading() {
        _loadingState.value = false
    }

}
