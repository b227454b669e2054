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
import com.ellano.qrcodeapp.ui.components.TemplateDetailsHeader
import com.ellano.qrcodeapp.ui.widget.ToastUtils
import com.ellano.qrcodeapp.ui.widget.rememberLoadingState
import com.ellano.qrcodeapp.ui.widget.showLoadingDialog
import com.ellano.qrcodeapp.ui.widget.dialog.showLoginDialog
import com.ellano.qrcodeapp.viewmodel.PayViewModel
import com.ellano.qrcodeapp.viewmodel.TemplateViewModel
import app.action.PayIntent
import app.action.TemplateIntent
import app.model.PayConfigBean
import model.PayUiEventModel
import model.WechatPayResult
import app.state.TemplateState
import config.AppConfig

@Composable
fun TemplateDetailsPage(navController: NavController, payViewModel: PayViewModel) {

    val viewModel=hiltViewModel<TemplateViewModel>()
    val lifecycleOwner = LocalLifecycleOwner.current
    val isShowLogin = remember { mutableStateOf(false) }
    val loadingState = rememberLoadingState()

    val templateId = navController.previousBackStackEntry?.savedStateHandle?.get<Int>("template_details_id") ?: 0
    val templateTitle = navController.previousBackStackEntry?.savedStateHandle?.get<String>("template_title") ?: ""

    //视图状态
    val viewStates = viewModel.state.collectAsState()
    val isLock = remember { mutableStateOf(true) }
    val collectIcon = remember { mutableIntStateOf(R.mipmap.ic_collecct_normal) }
    val goodsId = remember { mutableStateOf("") }
    val payResult = payViewModel.aliPayResultFlow.collectAsState()
    val wechatPaySent = payViewModel.loadingFlow.collectAsState()
    val isNeedPay = remember { mutableStateOf(false) }
    val payConfig = remember { mutableStateOf(PayConfigBean()) }
    val context= LocalContext.current
    LaunchedEffect(Unit) {
        if (templateId > 0) {
            viewModel.dispatch(TemplateIntent.TemplateDetails(templateId))
            viewModel.dispatch(TemplateIntent.TemplatePayConfig)
        }
        payViewModel.getPayConfig()

        viewModel.events.flowWithLifecycle(lifecycleOwner.lifecycle).collect {
            when (it) {
                is TemplateIntent.TemplateCollectErrorMsg->{
                    ToastUtils.showToast(context,it.msg)
                }

                is TemplateIntent.TemplateGuestPayConfig->{

                }

                TemplateIntent.TemplateCollectSucess->{
                    loadingState.hide()
                    val status = viewModel.state.value.templateDetails.iscollect
                    if(status == 0){
                        ToastUtils.showToast(context,"收藏成功")
                        collectIcon.intValue = R.mipmap.ic_collect_selected
                    }else{
                        ToastUtils.showToast(context,"取消收藏")
                        collectIcon.intValue = R.mipmap.ic_collecct_normal
                    }

                }

                is TemplateIntent.TemplateUserPayConfig->{
                }

                else->{

                }
            }
        }
    }

    LaunchedEffect(viewStates.value.templateDetails) {
        val status = viewStates.value.templateDetails.iscollect
        if(status == 1){
            collectIcon.intValue = R.mipmap.ic_collect_selected
        }else{
            collectIcon.intValue = R.mipmap.ic_collecct_normal
        }
    }
    LaunchedEffect(Unit) {
        payViewModel.payUiEvents.flowWithLifecycle(lifecycleOwner.lifecycle).collect {
            when (it) {
                is PayUiEventModel.ShowBuySuccess -> {
                    loadingState.hide()
                    isNeedPay.value = false
                    goodsId.value = ""
                    viewModel.dispatch(action =TemplateIntent.TemplateBuyUpdate(viewStates.value.templateDetails.id))
                }
                PayUiEventModel.ShowBuyError ->{
                    isNeedPay.value = false
                    goodsId.value = ""
                    ToastUtils.showToast(context,"支付失败")
                }
            }
        }
    }
    //支付宝支付结果处理
    LaunchedEffect(payResult.value) {
        if(payResult.value != null){
            when(val code = payResult.value?.resultStatus){
                "9000", "8000", "6004" -> {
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
            payViewModel.clearAliPayResult()
        }
    }
    //微信支付结果处理
    LaunchedEffect(wechatPaySent.value) {
        if (wechatPaySent.value){
            println("微信支付请求已发送")
            payViewModel.resetLoading()
            loadingState.hide()
        }
    }

    LaunchedEffect(Unit) {
        payViewModel.wechatResultFlow.collect {
            loadingState.hide()
            when (it) {
                WechatPayResult.SUCESS -> {
                    payViewModel.dispatchAction(PayIntent.QueryOrderStatus(goodsId.value))
                }
                WechatPayResult.CANCEL -> {
                    ToastUtils.showToast(context, "支付取消")
                }
                WechatPayResult.FAIL -> {
                    ToastUtils.showToast(context, "支付失败")
                }
                else -> {
                    ToastUtils.showToast(context, "支付失败")
                }
            }
        }
    }

    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            //顶部标题栏
            TemplateDetailsHeader(
                navController = navController,
                title = templateTitle,
                icon = collectIcon.intValue,
                onBackClick = {
                    navController.popBackStack()
                },
                onCollectClick = {
                    //是否登录
                    val loginInfo = AppConfig.isLogin()
                    if(loginInfo){
                        loadingState.show()
                        val status = viewStates.value.templateDetails.iscollect
                        if(status == 1){
                            //取消收藏接口
                            viewModel.dispatch(action = TemplateIntent.TemplateCollectRemove(templateId))
                        }else{
                            //添加收藏接口
                            viewModel.dispatch(action = TemplateIntent.TemplateCollectAdd(templateId))
                        }
                    }else{
                        isShowLogin.value = true
                    }
                }
            )

            LazyColumn {
                buildLazyColumnItems(this@Column,navController,viewStates,isNeedPay,payConfig,isLock,payViewModel,context,isShowLogin,this)
            }

        }

        if(isShowLogin.value){

            showLoginDialog(
                navController = navController,
                onDismiss = {
                    isShowLogin.value = false
                },
                onConfirmation = {
                    isShowLogin.value = false
                }
            )
        }
        showLoadingDialog(loadingState)
    }
}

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
            navController = navController,
            viewState = viewStates
        )
    }
    lazyListScope.item {
        //解锁购买界面 isLock
        TemplateDetailsUnlockItem(viewStates,navController,isNeedPay,payConfig,isLock,payViewModel,context,isShowLogin)
    }
    lazyListScope.item {
        TemplateDetailsFooterItem()
    }
}
