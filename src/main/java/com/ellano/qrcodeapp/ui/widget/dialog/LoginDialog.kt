/*
 * Holds every piece of login form state and hands it to LoginFormContent, which draws the form
 * inside a full-width dialog. Two collectors run for the dialog's life. LoginViewModel effects go
 * to LoginEventCollector with onConfirm, and MineViewModel events go to AccountEventCollector,
 * which gets the loading and web states for opening agreement links. Setting agreementWarned
 * shakes the agreement row through offsetAnim.
 */
package com.ellano.qrcodeapp.ui.widget.dialog

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.ui.widget.rememberLoadingDialogState
import com.ellano.qrcodeapp.viewmodel.LoginViewModel
import com.ellano.qrcodeapp.viewmodel.MineViewModel
import kotlin.jvm.internal.Ref

/**
 * 手机号登录弹窗：点「取消」时 onDismiss；登录成功、刷新免费次数之后 onConfirm。
 * 协议链接由 MineViewModel 取地址，在弹窗内打开。
 */
@Composable
fun LoginDialog(navController: NavController, onDismiss: () -> Unit, onConfirm: () -> Unit) {
    val context = LocalContext.current
    val model: LoginViewModel = hiltViewModel()
    // A holder whose element is the current LoginViewModel, rebuilt only when model changes; the
    // collector and the form share this one holder.
    val viewModel = remember(model) { Ref.ObjectRef<LoginViewModel>().apply { element = model } }
    val mineViewModel: MineViewModel = hiltViewModel()
    val loginState = model.state.collectAsState()
    val loadingState = rememberLoadingDialogState()
    val offsetAnim = remember { Animatable(0f) }
    val phone = remember { mutableStateOf("") }
    val phoneHasText = remember { mutableStateOf(false) }
    val code = remember { mutableStateOf("") }
    val loginEnabled = remember { mutableStateOf(false) }
    val fieldWidth = remember { mutableStateOf<Dp?>(null) }
    val widthMeasured = remember { mutableStateOf(false) }
    val agreed = remember { mutableStateOf(false) }
    val agreementWarned = remember { mutableStateOf(false) }
    val agreementLayout = remember { mutableStateOf<TextLayoutResult?>(null) }
    val webVisible = remember { mutableStateOf(false) }
    val webUrl = remember { mutableStateOf("") }
    // 标签须与 AgreementTapHandler 判断的一致
    val agreementText = buildAnnotatedString {
        append("我已阅读并同意")
        pushStringAnnotation("AGREEMENT", "user_agreement")
        withStyle(SpanStyle(color = colorResource(id = R.color.pink_FF2E97))) { append("《用户协议》") }
        pop()
        append("和")
        pushStringAnnotation("POLICY", "privacy_policy")
        withStyle(SpanStyle(color = colorResource(id = R.color.pink_FF2E97))) { append("《隐私政策》") }
        pop()
    }

    LaunchedEffect(Unit) {
        // Created once, so the collector keeps the onConfirm passed at first composition.
        model.effects.collect(LoginEventCollector(context, viewModel, onConfirm, loginState))
    }
    LaunchedEffect(Unit) {
        mineViewModel.events.collect(AccountEventCollector(context, loadingState, webUrl, webVisible))
    }
    // 未勾选协议就点登录：协议一行左右晃动提示，之后复位
    LaunchedEffect(agreementWarned.value) {
        // Offsets -12, 12, -6, 6 and 0 at 60ms each take 300ms and end back at rest; resetting the
        // flag lets the next warning change the key and run again.
        if (agreementWarned.value) {
            for (x in listOf(-12f, 12f, -6f, 6f, 0f)) offsetAnim.animateTo(x, tween(60))
            agreementWarned.value = false
        }
    }

    // Platform width is turned off so the content can span the screen; back calls onDismiss.
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Box(modifier = Modifier.fillMaxSize()) {
            // The form object is rebuilt on each recomposition with the current states, then drawn
            // by Content().
            LoginFormContent(
                loadingState, onDismiss, offsetAnim, phone, phoneHasText, code, loginEnabled,
                model.countdownState, viewModel, LocalDensity.current, fieldWidth, widthMeasured,
                context, agreed, agreementWarned, agreementText, mineViewModel, agreementLayout,
                webVisible, webUrl
            ).Content()
        }
    }
}
