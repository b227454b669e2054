/*
 * Composable screen for one template's details: it reads the template id and title from the
 * previous back stack entry, asks TemplateViewModel for details and pay config, and asks
 * PayViewModel for its pay config. Separate effects collect template events, payment UI events,
 * Alipay results, the WeChat loading flag and WeChat events, sharing loadingState, goodsId,
 * isNeedPay and payConfig with the collectors. The header's option icon toggles the favourite only
 * when logged in and otherwise opens LoginDialog. The body is a LazyColumn of header, unlock and
 * footer items, with the loading overlay drawn last.
 */
package com.ellano.qrcodeapp.ui.screens.template

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.flowWithLifecycle
import androidx.navigation.NavController
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.ui.components.BaseOptionIconHeader
import com.ellano.qrcodeapp.ui.widget.ToastUtils
import com.ellano.qrcodeapp.ui.widget.rememberLoadingState
import com.ellano.qrcodeapp.ui.widget.showLoadingDialog
import com.ellano.qrcodeapp.ui.widget.dialog.LoginDialog
import com.ellano.qrcodeapp.viewmodel.PayViewModel
import com.ellano.qrcodeapp.viewmodel.TemplateViewModel
import app.action.PayIntent
import app.action.TemplateIntent
import app.model.PayConfigBean
import app.state.TemplateState
import config.AppConfig

@Composable
fun TemplateDetailsPage(navController: NavController, payViewModel: PayViewModel) {

    val viewModel=hiltViewModel<TemplateViewModel>()
    val lifecycleOwner = LocalLifecycleOwner.current
    val isShowLogin = remember { mutableStateOf(false) }
    val loadingState = rememberLoadingState()

    // A missing id falls back to 0, which makes the check in the first effect skip both template
    // requests.
    val templateId = navController.previousBackStackEntry?.savedStateHandle?.get<Int>("template_details_id") ?: 0
    val templateTitle = navController.previousBackStackEntry?.savedStateHandle?.get<String>("template_title") ?: ""

    //视图状态
    val viewStates = viewModel.state.collectAsState()
    // Starts locked and is only handed on to the unlock item.
    val isLock = remember { mutableStateOf(true) }
    val collectIcon = remember { mutableIntStateOf(R.mipmap.ic_collecct_normal) }
    val goodsId = remember { mutableStateOf("") }
    val payResult = payViewModel.aliPayResultFlow.collectAsState()
    val wechatPaySent = payViewModel.loadingFlow.collectAsState()
    val isNeedPay = remember { mutableStateOf(false) }
    val payConfig = remember { mutableStateOf(PayConfigBean()) }
    val context= LocalContext.current
    // Runs once; the dispatches come first because the collect below suspends for as long as the
    // effect lives, so nothing placed after it would run.
    LaunchedEffect(Unit) {
        if (templateId > 0) {
            viewModel.dispatch(TemplateIntent.TemplateDetails(templateId))
            viewModel.dispatch(TemplateIntent.TemplatePayConfig)
        }
        payViewModel.getPayConfig()

        // flowWithLifecycle with its default state collects only while the lifecycle is at least
        // STARTED.
        viewModel.events.flowWithLifecycle(lifecycleOwner.lifecycle)
            .collect(TemplateEventCollector(loadingState, context, viewModel, collectIcon))
    }

    // Keyed on templateDetails, so the icon is recomputed whenever a new details object arrives.
    LaunchedEffect(viewStates.value.templateDetails) {
        val status = viewStates.value.templateDetails.iscollect
        // Only 1 counts as collected; any other value, including a default, shows the normal icon.
        if(status == 1){
            collectIcon.intValue = R.mipmap.ic_collect_selected
        }else{
            collectIcon.intValue = R.mipmap.ic_collecct_normal
        }
    }
    // Kept in its own effect because the collect in the first effect never returns.
    LaunchedEffect(Unit) {
        payViewModel.uiEvents.flowWithLifecycle(lifecycleOwner.lifecycle).collect(
            PaymentEventCollector(loadingState, context, payViewModel, viewModel, goodsId, viewStates, isNeedPay, payConfig)
        )
    }
    //支付宝支付结果处理
    LaunchedEffect(payResult.value) {
        // A null result is skipped, so the effect does nothing on first composition.
        if(payResult.value != null){
            when(val code = payResult.value?.resultStatus){
                "9000", "8000", "6004" -> {
                    // Three result codes share this branch and lead to an order status query for
                    // the goodsId state shared with the payment collectors.
                    payViewModel.dispatchAction(PayIntent.QueryOrderStatus(goodsId.value))
                }
                "6001" -> {
                    ToastUtils.showToast(context, "支付取消")
                }
                "4000" -> {
                    ToastUtils.showToast(context, "支付失败")
                }
                else -> {
                    ToastUtils.showToast(context, "支付失败")
                }
            }
            // Called after every branch above, so each non-null result is handled once.
            payViewModel.clearAliPayResult()
        }
    }
    //微信支付结果处理
    LaunchedEffect(wechatPaySent.value) {
        // Only a true value acts; false, including after resetLoading, does nothing.
        if (wechatPaySent.value){
            println("微信支付请求已发送")
            payViewModel.resetLoading()
            loadingState.hide()
        }
    }

    // Unlike the other event streams, WeChat events are collected without lifecycle gating.
    LaunchedEffect(Unit) {
        payViewModel.wechatEvents.collect(PayResultCollector(loadingState, context, payViewModel, goodsId))
    }

    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            //顶部标题栏
            BaseOptionIconHeader(
                navController = navController,
                title = templateTitle,
                iconRes = collectIcon.intValue,
                onCancelCheck = {
                    navController.popBackStack()
                },
                onOptionCheck = {
                    //是否登录
                    val loginInfo = AppConfig.isLogin()
                    if(loginInfo){
                        // The dialog is shown before dispatching; loadingState is also handed to
                        // TemplateEventCollector.
                        loadingState.show()
                        val status = viewStates.value.templateDetails.iscollect
                        // Uses the same rule as the icon effect: 1 sends a remove, anything else
                        // sends an add.
                        if(status == 1){
                            //取消收藏接口
                            viewModel.dispatch(action = TemplateIntent.TemplateCollectRemove(templateId))
                        }else{
                            //添加收藏接口
                            viewModel.dispatch(action = TemplateIntent.TemplateCollectAdd(templateId))
                        }
                    }else{
                        // When not logged in, nothing is dispatched and only the login dialog
                        // opens.
                        isShowLogin.value = true
                    }
                }
            )

            LazyColumn {
                // Both the Column scope and the LazyListScope are passed explicitly so the helper
                // can build items outside the lambda.
                buildLazyColumnItems(this@Column,navController,viewStates,isNeedPay,payConfig,isLock,payViewModel,context,isShowLogin,this)
            }

        }

        // Dismiss and confirm both just hide the dialog.
        if(isShowLogin.value){

            LoginDialog(
                navController = navController,
                onDismiss = {
                    isShowLogin.value = false
                },
                onConfirm = {
                    isShowLogin.value = false
                }
            )
        }
        // Placed last in the Box so it draws above the page content.
        showLoadingDialog(loadingState)
    }
}

/**
 * Adds exactly three items in a fixed order: header, unlock section, footer.
 */
private fun buildLazyColumnItems(
    scope: ColumnScope,
    navController: NavController,
    viewStates: State<TemplateState>,isNeedPay: MutableState<Boolean>,
    payConfig: MutableState<PayConfigBean>,isLock: MutableState<Boolean>,payViewModel: PayViewModel,
    context: Context,isShowLogin: MutableState<Boolean>,lazyListScope: LazyListScope
) {

    lazyListScope.item {
        TemplateDetailsHeaderItem(
            scope = scope,
            controller = navController,
            state = viewStates
        )
    }
    lazyListScope.item {
        //解锁购买界面 isLock
        TemplateDetailsUnlockItem(viewStates,navController,isNeedPay,payConfig,isLock,payViewModel,context,isShowLogin)(this)
    }
    lazyListScope.item {
        TemplateDetailsFooterItem()
    }
}
