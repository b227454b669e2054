/*
 * Builds the "mine" menu screen: a scrolling list of header, card and options sections on a gray
 * background, with login and share dialogs drawn over it when their flags are set. MineScreen
 * keeps the login flag, user info, share texts and dialog flags in remembered state. On entry it
 * asks MineViewModel for user info and the QQ group code, then collects the view model's events
 * while the lifecycle is at least started, handing each to MineScreenLaunchedEffect together with
 * the shared state holders. openMarket and joinQqGroup start an external app and fall back when no
 * app can take the intent.
 */
package com.ellano.qrcodeapp.ui.screens.menu

import app.action.MainAction
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.core.net.toUri
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.flowWithLifecycle
import androidx.navigation.NavController
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.ui.widget.ToastUtils
import com.ellano.qrcodeapp.ui.widget.dialog.LoginDialog
import com.ellano.qrcodeapp.ui.widget.dialog.ShareDialog
import com.ellano.qrcodeapp.viewmodel.MineViewModel
import config.AppConfig
import app.state.MineViewState

// 文本常量对象
object MineTextConstants {
    const val LOGIN_SUCCESS = "登录成功"
}

@Composable
fun MineScreen(navController: NavController) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val mineViewModel: MineViewModel = hiltViewModel()
    val state = mineViewModel.state.collectAsState()

    // 狀態定義
    val isDialogVisible = remember { mutableStateOf(false) }
    val isShareDialogVisible = remember { mutableStateOf(false) }
    // isLogin and payInfo are read once from AppConfig when first composed. Later changes there
    // are only seen through the effects handled below; each RefreshUserinfo redraws the header.
    val isLogin = remember { mutableStateOf(AppConfig.isLogin(), neverEqualPolicy()) }
    var payInfo by remember { mutableStateOf(AppConfig.getUserInfo()) }
    val shareUrl = remember { mutableStateOf("") }
    val shareTitle = remember { mutableStateOf("") }
    val shareContent = remember { mutableStateOf("") }

    // Keyed on Unit, so it runs once each time the screen enters composition. User info is
    // requested only if already logged in, but the group code is always requested. collect
    // suspends for the life of the effect, so both requests must be sent before it.
    LaunchedEffect(Unit) {
        if (isLogin.value) {
            mineViewModel.onAction(MainAction.GetUserInfo)
        }
        mineViewModel.onAction(MainAction.GetQQGroupCode)
        mineViewModel.events.flowWithLifecycle(lifecycleOwner.lifecycle).collect(
            MineScreenLaunchedEffect(context, mineViewModel, isLogin, shareUrl, shareTitle, shareContent, isShareDialogVisible)
        )
    }

    Box(modifier = Modifier.fillMaxSize()) {
        // 主页面内容
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .background(colorResource(id = R.color.gray_f5f7f9)),
            reverseLayout = false
        ) {
            item {
                // The header gets the isLogin and isDialogVisible holders themselves rather than
                // their values, so changes to them reach it without new parameters.
                with(MineHeaderItem(isLogin, isDialogVisible, navController)) { composeHeaderItem() }
            }
            item {
                with(MineHeaderCard(navController)) { content() }
            }
            item {
                with(MineOptionsCard(state, mineViewModel, context, navController)) { content() }
            }
            item {
                // Leaves 80dp of empty space after the last card.
                Spacer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(80.0.dp)
                        .background(Color.Transparent)
                )
            }
        }

        // 登录弹窗
        if (isDialogVisible.value) {
            // Confirming asks for fresh user info before hiding the dialog, while dismissing only
            // hides it.
            LoginDialog(
                navController = navController,
                onDismiss = { isDialogVisible.value = false },
                onConfirm = {
                    mineViewModel.onAction(MainAction.GetUserInfo)
                    isDialogVisible.value = false
                }
            )
        }

        // 分享弹窗
        if (isShareDialogVisible.value) {
            // The share strings start empty and are read when the dialog is composed, so they
            // should be set before isShareDialogVisible turns true.
            ShareDialog(
                url = shareUrl.value,
                shareTitle = shareTitle.value,
                content = shareContent.value,
                onDismiss = { isShareDialogVisible.value = false }
            )
        }
    }
}

// 跳转到市场评价，没有应用市场时改为打开网页
internal fun openMarket(context: Context, navController: NavController) {
    val packageName = context.packageName
    try {
        val intent = Intent(
            Intent.ACTION_VIEW,
            "market://details?id=$packageName".toUri()
        ).apply {
            // NEW_TASK lets startActivity work when the given context is not an Activity.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        // Title and url are put on the current back stack entry before navigating, so after
        // web_view is pushed they sit on the entry just below it.
        navController.currentBackStackEntry?.savedStateHandle?.set("title", "赏个好评")
        navController.currentBackStackEntry?.savedStateHandle?.set("url", "https://www.sample-site.example/")
        navController.navigate("web_view")
    }
}

// 加入QQ群
internal fun joinQqGroup(context: Context, state: MineViewState) {
    // An empty key means there is no group to join, so a toast is shown and no intent is sent.
    if (state.qqGroupCode.key.isEmpty()) {
        ToastUtils.showToast(context, "群已满，等待开通新群")
        return
    }
    // The key is appended unchanged as the last value of the percent-encoded inner URL.
    val addGroupUri: Uri =
        "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D${state.qqGroupCode.key}".toUri()
    val intent = Intent(Intent.ACTION_VIEW, addGroupUri)
    try {
        context.startActivity(intent)
    } catch (e: Exception) {
        ToastUtils.showToast(context, "未安装QQ或安装的版本不支持")
    }
}
