/*
 * Builds the make screen, a two-column staggered grid with a full-width banner, the make options,
 * a title row and a paged list of hot templates, all read from the view model's state.
 * Pull-to-refresh reloads page 1 and the banner, and load-more asks for the next page, with a
 * local page counter kept in step with the list size so a failed page is asked for again. One-off
 * events from the view model are collected while the lifecycle is at least started and handed to a
 * collector that gets the scroll, refresh and has-more state. Camera access goes through an
 * explanation dialog and the system permission request, and a grant opens the scan route.
 */
package com.ellano.qrcodeapp.ui.screens.menu

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.king.ultraswiperefresh.NestedScrollMode
import com.king.ultraswiperefresh.UltraSwipeRefresh
import com.king.ultraswiperefresh.UltraSwipeRefreshState
import com.king.ultraswiperefresh.indicator.lottie.LottieRefreshIndicator
import com.king.ultraswiperefresh.rememberUltraSwipeRefreshState
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.ui.widget.ToastUtils
import com.ellano.qrcodeapp.ui.widget.dialog.PermissionQueryDialog
import com.ellano.qrcodeapp.viewmodel.MakeViewModel
import app.action.TemplateAction
import config.AppConfig

/**
 * Holds all paging, refresh and permission state in remembered values, so it survives
 * recomposition but starts fresh each time the screen enters composition.
 */
@ExperimentalMaterial3Api
@Composable
fun MakeScreen(navController: NavController, viewModel: MakeViewModel = viewModel()) {
    // ---------- 1. 上下文、生命周期和 ViewModel ----------
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // Collected as State so that reading .value inside the grid and in the load-more callback
    // always sees the newest list.
    val viewStates = viewModel.state.collectAsState()

    // ---------- 2. 状态定义 ----------
    // 分页和滚动状态
    val page = remember { mutableIntStateOf(1) }
    // The template list size seen at the last load-more, or -1 right after a refresh, so the first
    // load-more after a refresh never counts as a repeat.
    val loadMoreSize = remember { mutableIntStateOf(-1) }
    val scrollState = rememberLazyStaggeredGridState()
    // Starts at 0 and is handed to the banner content as mutable state.
    val bannerHeight = remember { mutableFloatStateOf(0f) }

    // 相机权限状态
    val hasCameraPermission = remember {
        // Checked once when first remembered; later changes to the permission are not read here
        // again.
        mutableStateOf(
            ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
        )
    }

    // 弹窗状态
    val showPermissionDialog = remember { mutableStateOf(false) }
    // Set to true only when the permission is granted.
    val pendingScan = remember { mutableStateOf(false) }

    // 权限请求启动器
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        onCameraPermissionResult(pendingScan, navController, context, granted)
    }

    // 下拉刷新状态
    val refreshState = rememberUltraSwipeRefreshState()
    // Once false, loadNextPage requests nothing and the footer shows the all-loaded text until a
    // refresh sets it back to true.
    val hasMoreData = remember { mutableStateOf(true) }

    // ---------- 3. 副作用 ----------
    // 首次加载：请求数据
    LaunchedEffect(Unit) {
        // Runs once per entry into composition, when page is still 1.
        viewModel.handleAction(TemplateAction.NewHotTemplate(page.intValue))
        viewModel.handleAction(TemplateAction.GetBannerList)
    }

    // 监听事件流
    LaunchedEffect(Unit) {
        // flowWithLifecycle stops collecting below STARTED and restarts on return, so events are
        // not handled while the screen is in the background.
        viewModel.eventFlow
            .flowWithLifecycle(lifecycleOwner.lifecycle)
            .collect(MakeScreenEventCollector(context, scrollState, refreshState, viewStates, hasMoreData))
    }

    // ---------- 4. 页面内容 ----------
    Box(modifier = Modifier.fillMaxSize()) {
        // Refresh resets hasMoreData and loadMoreSize before loading page 1, so paging starts
        // over.
        UltraSwipeRefresh(
            state = refreshState,
            onRefresh = {
                hasMoreData.value = true
                loadMoreSize.intValue = -1
                loadFirstPage(refreshState, viewModel, page)
            },
            onLoadMore = {
                // A failed page leaves the list as it was, so that page is asked for again.
                val loadedSize = viewStates.value.makeHotTemplateList.size
                if (hasMoreData.value && loadedSize == loadMoreSize.intValue) page.intValue -= 1
                loadMoreSize.intValue = loadedSize
                loadNextPage(refreshState, viewModel, hasMoreData, page)
            },
            headerScrollMode = NestedScrollMode.Translate,
            footerScrollMode = NestedScrollMode.Translate,
            refreshEnabled = true,
            headerIndicator = MakeScreenComposables.indicatorLambda,
            footerIndicator = { state ->
                if (hasMoreData.value) {
                    LottieRefreshIndicator(
                        state,
                        spec = LottieCompositionSpec.RawRes(R.raw.refreshing)
                    )
                } else {
                    Text(
                        text = "已加载全部数据",
                        modifier = Modifier.padding(vertical = 16.dp),
                        color = Color(0xFF999999),
                        fontSize = 14.sp,
                    )
                }
            }
        ) {
            // Banner and title span both columns, while option and template items fill the two
            // columns.
            LazyVerticalStaggeredGrid(
                columns = StaggeredGridCells.Fixed(2),
                modifier = Modifier
                    .fillMaxSize()
                    .background(colorResource(id = R.color.gray_FAFAFB)),
                state = scrollState,
                verticalItemSpacing = 8.dp,
                horizontalArrangement = Arrangement.spacedBy(0.dp),
            ) {
                // 轮播图 Banner（全宽度）
                item(
                    key = "banner",
                    span = StaggeredGridItemSpan.FullLine,
                ) {
                    MakeScreenBannerContent(
                        navController = navController,
                        context = context,
                        cameraLauncher = launcher,
                        viewState = viewStates,
                        bannerHeight = bannerHeight,
                        hasCameraPermission = hasCameraPermission,
                        permissionDialogShown = showPermissionDialog
                    )
                }

                // 做图选项列表
                val makeOptions = viewStates.value.makeOptionList
                // Titles serve as lazy keys, so each option title must be unique, since duplicate
                // keys in one lazy grid throw.
                items(
                    count = makeOptions.size,
                    key = { index: Int -> makeOptions[index].title },
                    contentType = { null },
                ) { index: Int ->
                    MakeScreenMakeOptionItem(makeOptions[index], navController, index)
                }

                // 标题（全宽度）
                item(
                    span = StaggeredGridItemSpan.FullLine,
                    key = "title",
                    content = MakeScreenComposables.hotTemplateLambda
                )

                // 热门模板列表
                val templates = viewStates.value.makeHotTemplateList
                // Each tid must be unique across all loaded pages for the same reason.
                items(
                    count = templates.size,
                    key = { index: Int -> templates[index].tid },
                    contentType = { null },
                ) { index: Int ->
                    MakeScreenMakeHotTemplateItem(
                        length = 80,
                        bean = templates[index],
                        navController = navController
                    )
                }
            }
        }

        // ---------- 5. 权限弹窗 ----------
        if (showPermissionDialog.value) {
            // Confirm closes the dialog before launching the system request, and dismiss only
            // closes it; the banner content gets the flag as permissionDialogShown.
            PermissionQueryDialog(
                title = "您好，您正在使用我们APP内的扫一扫功能，如需使用此功能，需要同意授权相机权限。",
                onDismissRequest = { showPermissionDialog.value = false },
                onConfirm = {
                    showPermissionDialog.value = false
                    launcher.launch(Manifest.permission.CAMERA)
                }
            )
        }
    }
}

/**
 * On a grant, marks pendingScan and goes to the scan route; on a denial, shows a toast pointing to
 * settings and stays on this screen.
 */
private fun onCameraPermissionResult(
    pendingScan: MutableState<Boolean>,
    navController: NavController,
    context: Context,
    granted: Boolean
) = if (granted) {
    pendingScan.value = true // 标记已获权
    navController.navigate("qrcode_scan_page")
} else {
    ToastUtils.showToast(context, "相机权限被拒绝，请在设置中开启")
}

/**
 * Unlike the first load, this sends MakeHotTemplate, not NewHotTemplate, for page 1.
 */
private fun loadFirstPage(
    state: UltraSwipeRefreshState,
    model: MakeViewModel,
    page: MutableIntState
) {
    // Raised here so the header indicator shows until whatever handles the resulting events clears
    // it.
    state.isRefreshing = true
    page.intValue = 1
    model.handleAction(TemplateAction.MakeHotTemplate(page.intValue))
    model.handleAction(TemplateAction.GetBannerList)
    // User info is fetched only for a logged-in user; a guest refresh requests just templates and
    // banner.
    if (AppConfig.isLoggedIn()) {
        model.getUserInfo()
    }
}

private fun loadNextPage(
    state: UltraSwipeRefreshState,
    model: MakeViewModel,
    hasMoreData: MutableState<Boolean>,
    page: MutableIntState
) {
    // Without more data nothing is sent and isLoading stays as it was, so page does not grow.
    if (hasMoreData.value) {
        state.isLoading = true
        // Page is raised before the request so the action carries the new number; onLoadMore may
        // have lowered it by one first to repeat a failed page.
        page.intValue = page.intValue + 1
        model.handleAction(TemplateAction.MakeHotTemplate(page.intValue))
    }
}
