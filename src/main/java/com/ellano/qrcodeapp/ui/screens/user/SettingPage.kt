/*
 * Renders a settings screen that shows where pictures are saved and, depending on a local login
 * flag, either a login button or the logout and account-cancellation controls. The flag starts
 * from AppConfig.isLogin() and changes in two ways: the LoginDialog confirm callback sets it, and
 * a LogoutSuccess event from LoginViewModel clears it. Taps send AccountAction values to the view
 * model, and its effects stream answers with toasts, a cleared login or the cancellation dialog.
 * The cancellation dialog reads state.cancelAccountTip to decide whether to offer a reminder link
 * that opens "web_view" with a title and url.
 */
package com.ellano.qrcodeapp.ui.screens.user

import android.os.Environment
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.flowWithLifecycle
import androidx.navigation.NavController
import app.action.AccountAction
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.ui.components.BaseTransparentHeader
import com.ellano.qrcodeapp.ui.widget.ToastUtils
import com.ellano.qrcodeapp.ui.widget.dialog.CommonDialog
import com.ellano.qrcodeapp.ui.widget.dialog.LoginDialog
import com.ellano.qrcodeapp.viewmodel.LoginViewModel
import config.AppConfig
import app.barcode.event.AccountEvent

@Composable
fun SettingPage(navController: NavController) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // The view model comes from Hilt, scoped to the current ViewModelStoreOwner, so its state and
    // effects outlive recompositions of this screen.
    val viewModel: LoginViewModel = hiltViewModel()
    // Only cancelAccountTip is read from this state, inside the cancellation dialog.
    val state by viewModel.state.collectAsState()

    // Each of the three dialog flags decides whether its dialog is composed; every dialog closes
    // by setting its own flag back to false.
    var loginDialog by remember {
        mutableStateOf(false)
    }
    var logoutDialog by remember {
        mutableStateOf(false)
    }
    var cancelDialog by remember {
        mutableStateOf(false)
    }
    // AppConfig is read only on first composition and is not observed afterwards. The local flag
    // must therefore be updated by hand, which the login confirm callback and the LogoutSuccess
    // branch do.
    var isLoginState by remember {
        mutableStateOf(AppConfig.isLogin())
    }
    // The Unit key starts the collector once while the screen is in composition. flowWithLifecycle
    // uses its default STARTED state, so collection stops when the screen goes below that state
    // and restarts when it returns.
    LaunchedEffect(Unit) {
        viewModel.effects.flowWithLifecycle(lifecycleOwner.lifecycle)
            .collect { event ->
                when (event) {
                    is AccountEvent.ShowToast -> {
                        ToastUtils.showToast(context, event.message)
                    }

                    is AccountEvent.LogoutSuccess -> {
                        // Stored login is cleared as well as the local flag, so a later first
                        // composition that reads AppConfig.isLogin() also starts logged out.
                        AppConfig.clearLogin()
                        isLoginState = false
                    }

                    is AccountEvent.CancelAccountTip -> {
                        // The cancellation dialog opens only on this event, which answers the
                        // GetCancelAccountTip request sent from the cancel text. Tapping the text
                        // never opens the dialog directly.
                        cancelDialog = true
                    }

                    else -> {}
                }
            }
    }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(id = R.color.gray_f5f7f9))
    ) {
        Column {
            // The header's back action pops this screen off the back stack.
            BaseTransparentHeader(title = "设置") {
                navController.popBackStack()
            }
            Spacer(modifier = Modifier.height(28.dp))
            //保存路径
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp)
                    .background(
                        color = colorResource(id = R.color.white),
                        shape = RoundedCornerShape(16.dp)
                    )
            ) {
                Column(
                    modifier = Modifier.padding(
                        vertical = 5.dp
                    )
                ) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(
                                horizontal = 20.dp,
                                vertical = 16.dp
                            ),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = "保存路径",
                            style = TextStyle(
                                color = colorResource(id = R.color.black_4A4A4B),
                                fontSize = 14.sp,
                                fontWeight = FontWeight.W500
                            )
                        )
                        Spacer(
                            modifier = Modifier.weight(1f)
                        )
                        // The path is for display only. It is built from the external storage root
                        // plus the Pictures directory name, for example
                        // "/storage/emulated/0/Pictures".
                        Text(
                            text = "${Environment.getExternalStorageDirectory().path}/${Environment.DIRECTORY_PICTURES}",
                            style = TextStyle(
                                color = colorResource(id = R.color.gray_A4A4A5),
                                fontSize = 12.sp
                            )
                        )
                    }
                }
            }
            // The branch follows the local flag, so the change shows as soon as the flag flips,
            // without reading AppConfig again.
            if (isLoginState) {
                Spacer(modifier = Modifier.height(20.dp))
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(48.dp)
                        .padding(horizontal = 20.dp)
                        .background(
                            color = colorResource(id = R.color.pink_FFF1F1),
                            shape = RoundedCornerShape(14.dp)
                        )
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) {
                            // The logout button only opens a confirmation dialog; the LogOut
                            // action is sent from that dialog's confirm.
                            logoutDialog = true
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = "退出登录",
                        style = TextStyle(
                            color = colorResource(id = R.color.pink_FF2E97),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.W500
                        )
                    )
                }
                // The weighted spacer takes up the height left in the column, which pushes the
                // cancel text to the bottom of the screen.
                Spacer(
                    modifier = Modifier.weight(1f)
                )
                Text(
                    "注销账号",
                    Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(top = 16.dp, bottom = 32.dp)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) {
                            // The first step of cancellation asks the view model for the
                            // cancellation tip. The dialog waits for the CancelAccountTip effect
                            // in return.
                            viewModel.dispatch(AccountAction.GetCancelAccountTip)
                        },
                    style = TextStyle(
                        color = colorResource(id = R.color.gray_A4A4A5),
                        fontSize = 14.sp
                    ),
                )
            } else {
                Spacer(modifier = Modifier.height(20.dp))
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(48.dp)
                        .padding(horizontal = 20.dp)
                        .background(
                            brush = Brush.horizontalGradient(
                                listOf(
                                    colorResource(id = R.color.pink_FF2E97),
                                    colorResource(id = R.color.pink_FF6663)
                                )
                            ),
                            shape = RoundedCornerShape(14.dp)
                        )
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) {
                            //显示登录对话框
                            loginDialog = true
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = "登录",
                        style = TextStyle(
                            color = colorResource(id = R.color.white),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.W500
                        )
                    )
                }
                // This bottom spacing appears only in the logged-out branch, which has no cancel
                // text at the bottom.
                Spacer(modifier = Modifier.height(40.dp))
            }
        }

        if (loginDialog) {
            // onConfirm only flips the local flag to show the logged-in branch; nothing in this
            // file writes the stored login.
            LoginDialog(
                navController = navController, onDismiss = {
                    loginDialog = false
                }, onConfirm = {
                    //点击确定后设置为登录状态
                    isLoginState = true
                    loginDialog = false
                })
        }

        if (logoutDialog) {
            // Confirm sends LogOut and closes the dialog at once. The screen switches to logged
            // out only when LogoutSuccess arrives, so if that event never comes, the logged-in
            // controls stay visible.
            CommonDialog(
                title = "是否退出登录？",
                onConfirmRequest = {
                    viewModel.dispatch(
                        AccountAction.LogOut
                    )
                    logoutDialog = false
                },
                onDismissRequest = {
                    logoutDialog = false
                }
            )
        }

        if (cancelDialog) {
            // The reminder text is an empty string when cancelAccountTip is empty. The
            // view-reminder callback stores title and url on the current back stack entry before
            // calling navigate, because navigate makes web_view the current entry. The values
            // therefore sit on this screen's entry, which lies just below web_view. After
            // CancelAccount is sent, the collector above reacts only to ShowToast, LogoutSuccess
            // and CancelAccountTip; every other event is ignored.
            CommonDialog(
                title = "是否注销当前账号？",
                message = "注销账号将会清除当前保存的二维码，并且清除会员信息",
                reminder = if (state.cancelAccountTip.isNotEmpty()) "点击查看注销提醒 >" else "",
                onConfirmRequest = {
                    viewModel.dispatch(
                        AccountAction.CancelAccount
                    )
                    cancelDialog = false
                },
                onDismissRequest = {
                    cancelDialog = false
                },
                onViewReminder = {
                    cancelDialog = false
                    navController.currentBackStackEntry?.savedStateHandle?.set(
                        "title",
                        "注销账户提醒"
                    )
                    navController.currentBackStackEntry?.savedStateHandle?.set(
                        "url",
                        state.cancelAccountTip
                    )
                    navController.navigate("web_view")
                }
            )
        }
    }
}
