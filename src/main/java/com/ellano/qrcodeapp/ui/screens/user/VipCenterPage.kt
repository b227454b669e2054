/*
 * Shows VIP plans in a three-column grid with the privileges below them and a buy button at the
 * bottom. On entry it requests prices and pay config, then handles UI events: the first plan is
 * preselected, and an order event stores its goods ID and starts the Alipay or WeChat SDK. Alipay
 * results arrive through aliPayResultFlow and WeChat results through wechatEvents. Both lead to an
 * order status query with the stored goods ID, whose PayStatus event hides loading and, on
 * success, reloads user info so the button text follows the VIP state. Buying needs login,
 * otherwise the login dialog opens.
 */
package com.ellano.qrcodeapp.ui.screens.user

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.flowWithLifecycle
import androidx.navigation.NavController
import app.action.PayIntent
import app.barcode.event.PayEvent
import app.model.CurrentPayBean
import app.model.PayConfigBean
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.ui.components.BaseTransparentHeader
import com.ellano.qrcodeapp.ui.widget.ToastUtils
import com.ellano.qrcodeapp.ui.widget.dialog.LoginDialog
import com.ellano.qrcodeapp.ui.widget.dialog.PayCheckDialog
import com.ellano.qrcodeapp.ui.widget.dialog.VipPriceItemRenderer
import com.ellano.qrcodeapp.ui.widget.rememberLoadingDialogState
import com.ellano.qrcodeapp.ui.widget.showLoadingDialog
import com.ellano.qrcodeapp.viewmodel.PayViewModel
import config.AppConfig

/**
 * 会员中心：VIP 套餐、特权，选择支付方式后下单；订单支付与否以服务端订单状态为准，已支付时刷新会员信息。
 */
@Composable
fun VipCenterPage(navController: NavController, viewModel: PayViewModel) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val vipState = viewModel.vipStateFlow.collectAsState()
    // Null until an Alipay result is held.
    val aliPayResult = viewModel.aliPayResultFlow.collectAsState()
    val loadingState = rememberLoadingDialogState()
    // selectedIndex and currentPay are also handed to VipPriceItemRenderer; the pay dialog orders
    // with currentPay's payType.
    val selectedIndex = remember { mutableIntStateOf(0) }
    val currentPay = remember { mutableStateOf(CurrentPayBean()) }
    val payConfig = remember { mutableStateOf(PayConfigBean()) }
    val payDialog = remember { mutableStateOf(false) }
    val loginDialog = remember { mutableStateOf(false) }
    // Goods ID of the latest order, used by every order status query.
    val goodsId = remember { mutableStateOf("") }
    // Read once on entry; refreshed after user info is reloaded or the login dialog confirms.
    val isVip = remember { mutableStateOf(AppConfig.isVip()) }

    LaunchedEffect(Unit) {
        viewModel.dispatchAction(PayIntent.GetVipPrice)
        viewModel.getPayConfig()
        // flowWithLifecycle collects only while the lifecycle is at least STARTED and cancels
        // collection below that.
        viewModel.uiEvents.flowWithLifecycle(lifecycleOwner.lifecycle).collect { event ->
            when (event) {
                is PayEvent.PriceSuccess -> {
                    // 默认选中第一个套餐
                    vipState.value.vipPrice.firstOrNull()?.let {
                        // The plan comes from vipState, not from the event; an empty list leaves
                        // the selection unchanged.
                        selectedIndex.intValue = 0
                        currentPay.value = CurrentPayBean(it.title, it.money, it.cost, it.paytype)
                    }
                }

                is PayEvent.PayConfigUpdate -> payConfig.value = event.config

                is PayEvent.AliPayRequest -> {
                    // Stored before the SDK starts, so the later status query uses this order.
                    goodsId.value = event.config.goods_id
                    viewModel.startAliPay(context, event.config.paystring)
                }

                is PayEvent.WechatPay -> {
                    goodsId.value = event.goodsId
                    viewModel.startWechatPay(context, event.config)
                }

                is PayEvent.PayStatus -> {
                    // The server's order state decides the outcome; a success reloads user info,
                    // which comes back as RefreshUserInfo.
                    loadingState.hide()
                    if (event.paySuccess) {
                        ToastUtils.showToast(context, "支付成功！")
                        viewModel.dispatchAction(PayIntent.RefreshUserInfo)
                    } else {
                        ToastUtils.showToast(context, "支付失败")
                    }
                }

                is PayEvent.RefreshUserInfo -> {
                    // AppConfig is updated first so isVip reads the new membership.
                    AppConfig.updateUserInfo(event.userInfo)
                    isVip.value = AppConfig.isVip()
                }

                is PayEvent.PayShowToast -> {
                    loadingState.hide()
                    ToastUtils.showToast(context, event.message)
                }
            }
        }
    }
    //支付宝支付结果处理
    LaunchedEffect(aliPayResult.value) {
        // The effect restarts on each new result; null means there is nothing to handle.
        val result = aliPayResult.value ?: return@LaunchedEffect
        // 9000, 8000 and 6004 all query the order and leave the loading dialog up until PayStatus;
        // 6001 shows a cancel toast; any other code shows a failure toast.
        when (result.resultStatus) {
            "9000", "8000", "6004" -> viewModel.dispatchAction(PayIntent.QueryOrderStatus(goodsId.value))
            "6001" -> {
                loadingState.hide()
                ToastUtils.showToast(context, "支付取消")
            }
            else -> {
                loadingState.hide()
                ToastUtils.showToast(context, "支付失败")
            }
        }
        // Clears the held result after handling it.
        viewModel.clearAliPayResult()
    }
    //微信支付结果处理
    LaunchedEffect(Unit) {
        // Each WeChat result hides loading and shows its message; only a success queries the
        // order, whose PayStatus then gives a second toast.
        viewModel.wechatEvents.collect {
            loadingState.hide()
            ToastUtils.showToast(context, it.message)
            if (it.success) viewModel.dispatchAction(PayIntent.QueryOrderStatus(goodsId.value))
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(id = R.color.gray_f5f7f9))
    ) {
        Column {
            BaseTransparentHeader(title = "会员中心") {
                navController.popBackStack()
            }
            // Remembered once with the state holders themselves, so it reads their current values
            // on each render.
            val renderer = remember { VipPriceItemRenderer(vipState, selectedIndex, currentPay) }
            LazyVerticalGrid(
                columns = GridCells.Fixed(3),
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp)
            ) {
                // One cell per price, each drawn by the renderer for its index.
                items(vipState.value.vipPrice.size) { index -> renderer.renderItem(this, index) }
            }
            Spacer(modifier = Modifier.height(24.dp))
            // 会员特权
            vipState.value.vipPrivilege.forEach {
                Text(
                    text = it.vip_privilege,
                    modifier = Modifier.padding(horizontal = 20.dp, vertical = 6.dp),
                    style = TextStyle(color = colorResource(id = R.color.black_4A4A4B), fontSize = 14.sp)
                )
            }
            // Takes the leftover height, pushing the button to the bottom.
            Spacer(modifier = Modifier.weight(1f))
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 20.dp, end = 20.dp, bottom = 32.dp)
                    .height(48.dp)
                    .background(
                        brush = Brush.horizontalGradient(
                            listOf(colorResource(id = R.color.pink_FF2E97), colorResource(id = R.color.pink_FF6663))
                        ),
                        shape = RoundedCornerShape(14.dp)
                    )
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) {
                        // 下单须登录
                        if (AppConfig.isLogin()) payDialog.value = true else loginDialog.value = true
                    },
                contentAlignment = Alignment.Center
            ) {
                // Reads isVip, so the label switches after a refresh or a login.
                Text(
                    text = if (isVip.value) "立即续费" else "立即开通",
                    style = TextStyle(color = colorResource(id = R.color.white), fontSize = 16.sp, fontWeight = FontWeight.W500)
                )
            }
        }

        // A choice closes the dialog, shows loading and requests the chosen provider's order
        // config with the selected plan's payType.
        PayCheckDialog(
            visible = payDialog.value,
            onDismiss = { payDialog.value = false },
            onChecked = { alipay ->
                payDialog.value = false
                loadingState.show()
                val payType = currentPay.value.payType
                viewModel.dispatchAction(
                    if (alipay) PayIntent.GetAliPayConfig(payType, -1) else PayIntent.GetWechatPayConfig(payType, -1)
                )
            },
            currentPay = currentPay.value,
            payConfig = payConfig.value
        )

        if (loginDialog.value) {
            // Confirming only re-reads isVip; the user presses the button again to order.
            LoginDialog(
                navController = navController,
                onDismiss = { loginDialog.value = false },
                onConfirm = {
                    loginDialog.value = false
                    isVip.value = AppConfig.isVip()
                }
            )
        }
        // Shown while paying, until a status, toast or result event hides it.
        showLoadingDialog(loadingState)
    }
}
