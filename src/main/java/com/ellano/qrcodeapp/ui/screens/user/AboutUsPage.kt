/*
 * Shows the "about us" screen: a logo, a card with a cache-size row and a version row, and footer
 * links to the user agreement and privacy policy. Taps turn into MineViewModel actions. The
 * answers come back as PageEvent values on the view model's events flow, which a LaunchedEffect
 * collects to hide the loading dialog, show toasts, open the store or navigate to "web_view". Two
 * remembered MutableState holders are passed to the small private helpers at the bottom of the
 * file. One holds the clear-cache dialog flag and the other holds the displayed cache size.
 */
package com.ellano.qrcodeapp.ui.screens.user

import app.action.MainAction
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import androidx.compose.foundation.Image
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
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.net.toUri
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.flowWithLifecycle
import androidx.navigation.NavController
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.ui.components.BaseTransparentHeader
import com.ellano.qrcodeapp.ui.widget.LoadingDialogState
import com.ellano.qrcodeapp.ui.widget.dialog.CommonDialog
import com.ellano.qrcodeapp.ui.widget.rememberLoadingDialogState
import com.ellano.qrcodeapp.ui.widget.showLoadingDialog
import com.ellano.qrcodeapp.ui.widget.showToast
import com.ellano.chflibrary.utlis.DateCleanManger as CacheUtils
import com.ellano.qrcodeapp.viewmodel.MineViewModel
import app.barcode.event.PageEvent

@Composable
fun AboutUsPage(navController: NavController) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // Package info for this app, fetched with no extra flags; only versionName is used, for the
    // version label in the second card row.
    val packageInfo =
        context.getPackageManager().getPackageInfo(context.getPackageName(), 0)
    // hiltViewModel() takes its owner from LocalViewModelStoreOwner, so under Navigation the view
    // model is scoped to this back stack entry.
    val mViewModel = hiltViewModel<MineViewModel>()

    // Shown by the agreement and policy taps before their actions are sent. It is hidden only by
    // the ShowToast, UserAgreementPath and PrivacyPolicyPath branches below.
    val loadingState = rememberLoadingDialogState()

    // True composes the confirm dialog. showClearDialog sets it, and both confirmClearCache and
    // dismissClearDialog clear it.
    val showClearDialog = remember { mutableStateOf(false) }
    // The initial size is read once, because remember keeps the first value across recompositions.
    // After that, only refreshCacheSize writes a new one.
    val cacheSize = remember { mutableStateOf(CacheUtils.getTotalCacheSize(context)) }

    // With a Unit key the collector starts once when the page enters composition and is cancelled
    // when it leaves. flowWithLifecycle suspends collection while the lifecycle is below STARTED
    // and resumes it afterwards.
    LaunchedEffect(Unit) {
        mViewModel.events.flowWithLifecycle(lifecycleOwner.lifecycle).collect {
            when (it) {
                is PageEvent.ShowToast -> {
                    // A toast can be the reply to an agreement or policy request that left the
                    // loading dialog up, so the dialog is hidden first.
                    loadingState.hide()
                    showToast(context, it.message)
                }

                is PageEvent.UserAgreementPath -> {
                    loadingState.hide()
                    // Title and url are stored on this page's back stack entry before navigate
                    // runs. Until then, currentBackStackEntry still refers to this page; after
                    // navigate it would refer to the new destination.
                    navController.currentBackStackEntry?.savedStateHandle?.set(
                        "title",
                        "用户协议",
                    )
                    navController.currentBackStackEntry?.savedStateHandle?.set(
                        "url",
                        it.url,
                    )
                    // The same "web_view" route serves both documents; only the stored title and
                    // url differ.
                    navController.navigate("web_view")
                }

                is PageEvent.PrivacyPolicyPath -> {
                    loadingState.hide()
                    navController.currentBackStackEntry?.savedStateHandle?.set(
                        "title",
                        "隐私政策",
                    )
                    navController.currentBackStackEntry?.savedStateHandle?.set(
                        "url",
                        it.url,
                    )
                    navController.navigate("web_view")
                }

                is PageEvent.VersionInfo -> {
                    // Type 0 shows a toast, and 1 or 2 opens the store. Any other value does
                    // nothing. Nothing here hides the loading dialog, because checkForUpdate never
                    // shows it.
                    when (it.version.type) {
                        0 -> {
                            showToast(context, "当前已是最新版本")
                        }

                        1, 2 -> {
                            openAppStorePage(context, navController)
                        }
                    }
                }

                else -> {}
            }
        }
    }

    // The dialogs declared after the Column are later children of this Box, so they draw over the
    // page content.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(R.color.gray_f5f7f9)),
        contentAlignment = Alignment.TopStart,
    ) {
        Column {
            BaseTransparentHeader(title = "关于我们") {
                //返回
                goBack(navController)
            }

            Spacer(modifier = Modifier.height(28.dp))

            Image(
                painter = painterResource(id = R.mipmap.ic_about_us_logo),
                contentDescription = null,
                modifier = Modifier.align(Alignment.CenterHorizontally),
            )

            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp)
                    .background(colorResource(R.color.white), RoundedCornerShape(16.dp)),
            ) {
                Column(
                    modifier = Modifier
                        .padding(vertical = 5.dp),
                ) {
                    val clearCacheInteractionSource = remember {
                        MutableInteractionSource()
                    }

                    // With indication = null the tap shows no ripple. Each row keeps its own
                    // remembered interaction source.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 20.dp, top = 16.dp, end = 20.dp, bottom = 0.dp)
                            .clickable(
                                interactionSource = clearCacheInteractionSource,
                                indication = null,
                            ) {
                                // This only raises the flag; the cache is not touched until the
                                // dialog is confirmed.
                                showClearDialog(showClearDialog)
                            },
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            text = "清理缓存",
                            style = TextStyle(
                                color = colorResource(R.color.black_4A4A4B),
                                fontSize = 14.sp,
                                fontWeight = FontWeight.W500,
                            ),
                        )
                        Spacer(modifier = Modifier.weight(1f))
                        // Shows the remembered size string as it is, so the label changes only
                        // when the state is rewritten.
                        Text(
                            text = getCacheSize(cacheSize),
                            style = TextStyle(
                                color = colorResource(R.color.gray_8e8e8f),
                                fontSize = 12.sp,
                                fontWeight = FontWeight.W500,
                            ),
                        )
                        Image(
                            painter = painterResource(id = R.mipmap.ic_arrow_right_gray),
                            contentDescription = null,
                        )
                    }

                    val checkUpdateInteractionSource = remember {
                        MutableInteractionSource()
                    }

                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 20.dp, top = 20.dp, end = 20.dp, bottom = 16.dp)
                            .clickable(
                                interactionSource = checkUpdateInteractionSource,
                                indication = null,
                            ) {
                                // No loading indicator is shown for this action; the reply arrives
                                // as a VersionInfo event.
                                checkForUpdate(mViewModel)
                            },
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            text = "检查更新",
                            style = TextStyle(
                                color = colorResource(R.color.black_4A4A4B),
                                fontSize = 14.sp,
                                fontWeight = FontWeight.W500,
                            ),
                        )
                        Spacer(modifier = Modifier.weight(1f))
                        // The label prefixes versionName with "v", so "1.2.0" appears as "v1.2.0".
                        Text(
                            text = "v" + packageInfo.versionName,
                            style = TextStyle(
                                color = colorResource(R.color.gray_8e8e8f),
                                fontSize = 12.sp,
                                fontWeight = FontWeight.W500,
                            ),
                        )
                        Image(
                            painter = painterResource(id = R.mipmap.ic_arrow_right_gray),
                            contentDescription = null,
                        )
                    }
                }
            }

            // 占位空间，将文字推到底部
            Spacer(modifier = Modifier.weight(1f))

            // The Spacer weight above pushes this link row toward the bottom, and the fixed 50.dp
            // spacer below keeps it off the screen edge.
            Row(
                modifier = Modifier.align(Alignment.CenterHorizontally),
                verticalAlignment = Alignment.Top,
            ) {
                val userAgreementInteractionSource = remember {
                    MutableInteractionSource()
                }
                Text(
                    modifier = Modifier
                        .padding(horizontal = 14.dp, vertical = 5.dp)
                        .clickable(
                            interactionSource = userAgreementInteractionSource,
                            indication = null,
                        ) {
                            // The view model answers with a UserAgreementPath event, or a
                            // ShowToast, and the collector above handles either one.
                            openUserAgreement(loadingState, mViewModel)
                        },
                    text = "用户协议",
                    style = TextStyle(
                        color = colorResource(R.color.gray_8e8e8f),
                        fontSize = 12.sp,
                    ),
                )

                val privacyPolicyInteractionSource = remember {
                    MutableInteractionSource()
                }
                Text(
                    modifier = Modifier.padding(horizontal = 14.dp, vertical = 5.dp).clickable(
                        interactionSource = privacyPolicyInteractionSource,
                        indication = null,
                    ) {
                        openPrivacyPolicy(loadingState, mViewModel)
                    },
                    text = "隐私政策",
                    style = TextStyle(
                        color = colorResource(R.color.gray_8e8e8f),
                        fontSize = 12.sp,
                    ),
                )
            }

            Spacer(modifier = Modifier.height(50.dp))
        }

        //清理缓存弹窗
        if (isClearDialogShown(showClearDialog)) {
            CommonDialog(
                message = "确认清理缓存？",
                onConfirmRequest = { confirmClearCache(context, cacheSize, showClearDialog) },
                onDismissRequest = { dismissClearDialog(showClearDialog) },
            )
        }

        // Composed last in the Box so that, when visible, it sits above both the page and the
        // clear-cache dialog.
        showLoadingDialog(loadingState)
    }
}

/**
 * This is the only writer of the dialog flag. Every show and hide path goes through it.
 */
private fun setClearDialogShown(state: MutableState<Boolean>, shown: Boolean) {
    state.value = shown
}

// 检查是否显示清理缓存弹窗
private fun isClearDialogShown(state: MutableState<Boolean>): Boolean = state.value

/**
 * Despite its name, this clears all cache first and then re-reads the total. The label therefore
 * shows the size left after clearing, not the size before.
 */
private fun refreshCacheSize(
    context: Context,
    cacheSizeState: MutableState<String>,
) {
    // 清理缓存
    CacheUtils.clearAllCache(context)

    // 更新缓存大小显示
    setCacheSize(cacheSizeState, CacheUtils.getTotalCacheSize(context))
}

// 获取当前缓存大小
private fun getCacheSize(state: MutableState<String>): String = state.value

/**
 * Opening the dialog is the first step. confirmClearCache does the real work only after the user
 * agrees.
 */
private fun showClearDialog(state: MutableState<Boolean>) {
    // 显示确认弹窗
    setClearDialogShown(state, true)
}

/**
 * The result is handled by the VersionInfo branch of the event collector.
 */
private fun checkForUpdate(mViewModel: MineViewModel) {
    // 检查更新
    mViewModel.onAction(MainAction.CheckVersion)
}

/**
 * The loading dialog is shown before the action is sent, so it stays up until a reply event hides
 * it.
 */
private fun openUserAgreement(loadingState: LoadingDialogState, mViewModel: MineViewModel) {
    // 打开用户协议
    loadingState.show()
    mViewModel.onAction(MainAction.UserAgreement)
}

/**
 * Same pattern as openUserAgreement. The PrivacyPolicyPath or ShowToast handler hides the loading
 * dialog.
 */
private fun openPrivacyPolicy(loadingState: LoadingDialogState, mViewModel: MineViewModel) {
    // 打开隐私政策
    loadingState.show()
    mViewModel.onAction(MainAction.PrivacyPolicy)
}

private fun goBack(navController: NavController) {
    // Pops this page off the back stack, returning to whatever destination opened it.
    navController.popBackStack()
}

/**
 * Writing the state triggers recomposition of the cache-size Text that reads it through
 * getCacheSize.
 */
private fun setCacheSize(state: MutableState<String>, size: String) {
    state.value = size
}

/**
 * The cache is cleared and re-measured inside the confirm callback before the flag is reset. The
 * dialog therefore closes only after the new size has been written.
 */
private fun confirmClearCache(
    context: Context,
    cacheSizeState: MutableState<String>,
    showClearDialogState: MutableState<Boolean>,
) {
    // 确认清理
    refreshCacheSize(context, cacheSizeState)

    setClearDialogShown(showClearDialogState, false)
}

/**
 * Cancelling only hides the dialog; the cache and its displayed size stay as they were.
 */
private fun dismissClearDialog(state: MutableState<Boolean>) {
    setClearDialogShown(state, false)
}

/**
 * The store is opened through a market: URI built from this app's package name.
 * FLAG_ACTIVITY_NEW_TASK lets startActivity work from any Context. If no activity can handle the
 * URI, a fallback web address is stored under "url" and the app navigates to "web_view". Other
 * exceptions are not caught here.
 */
private fun openAppMarket(context: Context, navController: NavController) {
    val packageName = context.getPackageName()

    try {
        // 尝试打开应用商店
        // 通过 Intent.ACTION_VIEW 打开指定的应用详情页面
        // "market://details?id=packageName" 是应用商店的深度链接（Deep Link），用于直接打开指定应用的详情页
        val intent = Intent(
            Intent.ACTION_VIEW,
            ("market://details?id=" + packageName).toUri(),
        )
        // 添加标志，以便在新的任务中打开商店，而不是当前应用内
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        // 如果没有商店应用，打开网页
        navController.currentBackStackEntry
            ?.savedStateHandle
            ?.set(
                "url",
                "https://www.app-home.example/",
            )
        navController.navigate("web_view")
    }
}

// 打开应用商店
private fun openAppStorePage(context: Context, navController: NavController) {
    // Only delegates to openAppMarket. This is the entry point used by the VersionInfo branch for
    // types 1 and 2.
    openAppMarket(context, navController)
}
