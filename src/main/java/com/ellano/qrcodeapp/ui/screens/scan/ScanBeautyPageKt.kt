/*
 * Shows the scan-and-beautify screen: a header, a grid of shortcut buttons with one cell that
 * opens a choice between scanning with the camera or reading a QR image from the gallery, and a
 * paged two-column grid of hot templates. The gallery path writes a decoded "result" string into
 * the current back-stack entry's saved state. A LiveData observer on the "scan_beauty" entry turns
 * such a string into an optional history record and a navigation to the result screen, carrying
 * the template id. Template pages are requested from the make view model by page number. Its event
 * flow updates the swipe state and the isRefreshing flag, which gates further load-more requests.
 */
package com.ellano.qrcodeapp.ui.screens.scan

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import androidx.compose.foundation.lazy.staggeredgrid.itemsIndexed
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Observer
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.flowWithLifecycle
import androidx.navigation.NavController
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.king.ultraswiperefresh.NestedScrollMode
import com.king.ultraswiperefresh.UltraSwipeRefresh
import com.king.ultraswiperefresh.rememberUltraSwipeRefreshState
import com.king.ultraswiperefresh.indicator.lottie.LottieRefreshIndicator
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.ui.components.BaseTransparentHeader
import com.ellano.qrcodeapp.ui.widget.dialog.UploadSourceDialog
import com.ellano.qrcodeapp.ui.widget.dialog.PermissionQueryDialog
import com.ellano.qrcodeapp.ui.widget.ToastUtils
import com.ellano.qrcodeapp.utils.FileUtils
import com.ellano.qrcodeapp.viewmodel.HistoryViewModel
import com.ellano.qrcodeapp.viewmodel.MakeViewModel
import app.action.HistoryAction
import app.action.TemplateAction
import config.AppConfig
import app.qrscan.QrDecoder

/**
 * Composes the whole screen; all state lives in remember blocks and the two Hilt view models, so
 * it survives recomposition but not leaving the composition.
 */
@Composable
@SuppressLint("UnrememberedGetBackStackEntry")
fun ScanBeautyPage(navController: NavController) {
    // Used for permission checks, file copying and toasts inside callbacks that run after
    // composition.
    val context = LocalContext.current
    // Lifecycle owner that bounds both the LiveData observer and the event-flow collection below.
    val owner = LocalLifecycleOwner.current
    val makeViewModel : MakeViewModel = hiltViewModel()
    val historyViewModel : HistoryViewModel = hiltViewModel()

    // Titles for the five shortcut buttons, read by index 0 to 4 in the header rows; the list must
    // keep at least five entries.
    val strTitle = listOf("微信名片","微博","公众号","收款码","支付宝")
    // Grid scroll state, used to jump back to the top when the first page loads.
    val scaffoldState = rememberLazyStaggeredGridState()
    // Template id handed over by the screen that navigated here, read from the previous entry's
    // saved state; it falls back to 0 when there is no previous entry or no value. It is forwarded
    // unchanged to the result screen.
    val templateId = navController.previousBackStackEntry?.savedStateHandle?.get<Int>("template_id") ?: 0
    // Current page number for the hot-template request, starting at 1 and only moved forward by
    // the load-more handler.
    var page = remember { mutableIntStateOf(1) }
    // List size seen at the last load-more call; -1 guarantees that the first load-more always
    // advances the page.
    val loadMoreSize = remember { mutableIntStateOf(-1) }
    val state = makeViewModel.state.collectAsState()
    val swipeState = rememberUltraSwipeRefreshState()
    // Despite its name, this means "more pages may follow". It starts true so load-more is allowed
    // and the animated footer shows before any result arrives. It goes false after an empty or
    // failed page.
    val isRefreshing = remember { mutableStateOf(true) }

    // 状态管理
    val bottomSheetShown = remember { mutableStateOf(false) }
    // Checked once, on first composition; nothing in this screen updates it after a grant.
    val isCameraPermissionGranted = remember { mutableStateOf(
        ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
    ) }
    val showCameraRationale = remember { mutableStateOf(false) }
    val pendingNavigateToCamera = remember { mutableStateOf(false) }
    // Set after a result has been forwarded, so the next delivery of the same LiveData value is
    // dropped instead of navigating a second time.
    val scanResultConsumed = remember { mutableStateOf(false) }

    // 权限申请
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted) {
            // Navigation happens only from this callback, so the camera screen is opened only once
            // the system reports the permission as granted.
            pendingNavigateToCamera.value = true
            // Written to the current entry before navigating, so the scan page can read the scan
            // type from its previous entry.
            navController.currentBackStackEntry?.savedStateHandle?.set("scan_type", 1)
            // Camera-path counterpart of the gallery branch; the permission result decides whether
            // this navigation happens.
            navController.navigate("qrcode_scan_page")
        } else {
            ToastUtils.showToast(context, "相机权限被拒绝")
        }
    }

    // 从相册选择二维码
    val pickLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.OpenDocument()
    ) { uri ->
        if (uri != null) {
            // A null uri means the picker was cancelled, and nothing happens. The picked document
            // is first copied to a cache file because the decoder works on a file path, not a
            // content uri.
            val localFile = FileUtils.copyUriToCache(context, uri)
            if (localFile != null) {
                // A null result means no QR code could be read from the image.
                val resultStr = QrDecoder.decodeFromPath(localFile.absolutePath)
                if (resultStr != null) {
                    // Stores the text in the current entry's saved state; when that entry is
                    // "scan_beauty", the observer below picks it up.
                    navController.currentBackStackEntry?.savedStateHandle?.set("result", resultStr)
                } else {
                    // The same toast is shown whether decoding or the cache copy fails.
                    ToastUtils.showToast(context, "请选择正确的二维码图片")
                }
            } else {
                ToastUtils.showToast(context, "请选择正确的二维码图片")
            }
        }
    }

    // 处理扫码结果
    val backStackEntry = remember { navController.getBackStackEntry("scan_beauty") }
    // Runs once per entry into composition and registers a single observer. LiveData delivers
    // values only while the owner is at least started, and drops the observer when the owner is
    // destroyed.
    LaunchedEffect(Unit) {
        // LiveData re-delivers its latest value when the observer becomes active again, for
        // example on returning from the result screen.
        backStackEntry.savedStateHandle.getLiveData<String>("result").observe(owner, Observer {
            // Handles that re-delivery: the stored result is cleared and the flag reset, so a
            // later new scan is processed normally.
            if (scanResultConsumed.value) {
                backStackEntry.savedStateHandle.remove<String>("result")
                scanResultConsumed.value = false
                return@Observer
            }
            // Empty strings are ignored, so no history entry or navigation happens for them.
            if (it.isNotEmpty()) {
                // History is recorded only when the global save-history setting is on, and before
                // navigating away.
                if (AppConfig.isSaveHistory) {
                    historyViewModel.dispatchAction(HistoryAction.AddScanHistory(it))
                }
                // Both values go into this entry's saved state so the result screen can read them
                // from its previous entry.
                navController.currentBackStackEntry?.savedStateHandle?.set("template_id", templateId)
                navController.currentBackStackEntry?.savedStateHandle?.set("result", it)
                navController.navigate("make_qrcode_result")
                // Marked after navigating, so the next delivery of this same value takes the
                // clearing branch above.
                scanResultConsumed.value = true
            }
        })
    }

    //获取热门模版
    LaunchedEffect(Unit) {
        // Requests the first page once; page is 1 here because nothing has advanced it yet.
        makeViewModel.handleAction(TemplateAction.MakeHotTemplate(page.intValue))
    }

    // collect page events
    LaunchedEffect(Unit) {
        // Collection runs only while the lifecycle is at least started, and resumes when the
        // screen comes back.
        makeViewModel.eventFlow
            .flowWithLifecycle(owner.lifecycle)
            .collect { event ->
                event.whenLoading {}
                    .whenSuccess {
                        // On the first page the list jumps back to the top. A load-more keeps the
                        // current scroll position.
                        if (page.intValue == 1) scaffoldState.scrollToItem(0)
                        // Both swipe flags are cleared in every outcome, so the footer indicator
                        // always stops after a response.
                        swipeState.isRefreshing = false
                        swipeState.isLoading = false
                        // Success keeps load-more enabled for the next page.
                        isRefreshing.value = true
                    }
                    .whenEmpty {
                        // An empty page ends paging: isRefreshing goes false, load-more calls are
                        // ignored and the footer switches to the end text.
                        ToastUtils.showToast(context, "没有数据了~")
                        swipeState.isRefreshing = false
                        swipeState.isLoading = false
                        isRefreshing.value = false
                    }
                    .whenFailure {
                        // A failure also sets isRefreshing false, so it disables load-more in the
                        // same way as an empty page.
                        ToastUtils.showToast(context, "刷新失败")
                        swipeState.isRefreshing = false
                        swipeState.isLoading = false
                        isRefreshing.value = false
                    }
            }
    }

    // The root box stacks the header background image under the column, so the column's content
    // draws over the image.
    Box(modifier = Modifier.fillMaxSize().background(colorResource(id = R.color.blue_ECEEFE)),
        contentAlignment = Alignment.TopStart){

        // 顶部背景
        Image(
            painter = painterResource(R.mipmap.ic_scan_beauty_heander_bg),
            contentDescription = null,
            modifier = Modifier.fillMaxWidth(),
            contentScale = ContentScale.FillWidth
        )

        // Holds the transparent title bar and, below it, the refreshable grid.
        Column(modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start) {
            // The back action pops this entry off the back stack.
            BaseTransparentHeader (
                modifier = Modifier,
                title = "扫描美化",
                onBackClick = { navController.popBackStack() }
            )

            // Pull-to-refresh is turned off and onRefresh is empty, so only the load-more footer
            // ever triggers a request.
            UltraSwipeRefresh(
                state = swipeState,
                onRefresh = {  },
                onLoadMore = {
                    if(isRefreshing.value){
                        // Marks loading first so the footer indicator shows while the request is
                        // in flight.
                        swipeState.isLoading = true
                        // A failed page leaves the list as it was, so that page is asked for again.
                        val loadedSize = state.value.makeHotTemplateList.size
                        // Example: first call with 10 items loaded, 10 differs from -1, so page
                        // goes to 2. If the list has grown to 20 by the next call, page goes to 3.
                        // If it is still 10, the sizes match, page stays 2 and page 2 is requested
                        // again.
                        if (loadedSize != loadMoreSize.intValue) page.intValue++
                        loadMoreSize.intValue = loadedSize
                        // Always sends a request for the page chosen above, even when it is the
                        // same page as before.
                        makeViewModel.handleAction(TemplateAction.MakeHotTemplate(page.intValue))
                    }
                },
                headerScrollMode = NestedScrollMode.Translate,
                footerScrollMode = NestedScrollMode.Translate,
                refreshEnabled = false,
                footerIndicator = {
                    if (isRefreshing.value) {
                        // The animation shows while more pages may follow; otherwise a static
                        // end-of-data text takes its place.
                        LottieRefreshIndicator(it,
                            spec = LottieCompositionSpec.RawRes(R.raw.refreshing)
                        )
                    } else {
                        Text(
                            text = "已加载全部数据",
                            modifier = Modifier.padding(vertical = 16.dp),
                            color = Color(0xFF999999),
                            fontSize = 14.sp
                        )
                    }
                },
                content = {
                    LazyVerticalStaggeredGrid(
                        columns = StaggeredGridCells.Fixed(2),
                        state = scaffoldState,
                        modifier = Modifier
                            .fillMaxSize()
                            .background(colorResource(id = R.color.transparency)),
                        verticalItemSpacing = 8.dp,
                        horizontalArrangement = Arrangement.spacedBy(7.dp)
                    ) {
                        // Header and title span both columns; their fixed keys must not clash with
                        // any template tid key.
                        item(key = "header", span = StaggeredGridItemSpan.FullLine) {
                            // Header Layout
                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .wrapContentHeight(),
                                horizontalAlignment = Alignment.CenterHorizontally,
                                verticalArrangement = Arrangement.Top
                            ) {
                                // Two rows of three equal-weight cells: five shortcut buttons and
                                // a final dashed cell that opens the scan-source picker.
                                Spacer(modifier = Modifier.height(8.dp))
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.Center,
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    // Each button takes weight 1f, so the three cells share the
                                    // row width equally.
                                    DecorateBtn(
                                        title = strTitle[0],
                                        painter = painterResource(id = R.mipmap.ic_make_beauty_wechat),
                                        modifier = Modifier.weight(1f),
                                        onClick = {})
                                    DecorateBtn(
                                        title = strTitle[1],
                                        painter = painterResource(id = R.mipmap.ic_make_beauty_microbo),
                                        modifier = Modifier.weight(1f),
                                        onClick = {})
                                    DecorateBtn(
                                        title = strTitle[2],
                                        painter = painterResource(id = R.mipmap.ic_make_beauty_wechat_official),
                                        modifier = Modifier.weight(1f),
                                        onClick = {})
                                }
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.Center,
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    DecorateBtn(
                                        title = strTitle[3],
                                        painter = painterResource(id = R.mipmap.ic_make_beauty_wechat_pay),
                                        modifier = Modifier.weight(1f),
                                        onClick = {})
                                    DecorateBtn(
                                        title = strTitle[4],
                                        painter = painterResource(id = R.mipmap.ic_make_beauty_alipay),
                                        modifier = Modifier.weight(1f),
                                        onClick = {})
                                    // Takes the same one-third width and 96dp height as the
                                    // buttons so the grid stays aligned; the padding shrinks the
                                    // area the dashed outline is drawn in.
                                    Box(
                                        modifier = Modifier
                                            .weight(1f)
                                            .height(96.dp)
                                            .padding(horizontal = 6.dp)
                                            .drawBehind {
                                                // Draws a 1px outline dashed 10px on and 5px off,
                                                // with a 4dp corner radius converted to pixels for
                                                // the current density.
                                                drawRoundRect(
                                                    color = Color(0xFF1A7BFF).copy(alpha = 0.5f),
                                                    style = Stroke(
                                                        width = 1f,
                                                        cap = StrokeCap.Round,
                                                        pathEffect = PathEffect.dashPathEffect(
                                                            floatArrayOf(
                                                                10f,
                                                                5f
                                                            ), 0f
                                                        )
                                                    ),
                                                    cornerRadius = CornerRadius(4.dp.toPx())
                                                )
                                            }
                                            .background(Color.White),
                                        contentAlignment = Alignment.Center
                                    ) {
                                        // The inner box carries the click so the whole 96dp cell
                                        // is the touch target.
                                        Box(
                                            modifier = Modifier
                                                .fillMaxWidth()
                                                .height(96.dp)
                                                .clickable {
                                                    // Opens the scan-source picker below; the picker
                                                    // closes itself after any choice.
                                                    bottomSheetShown.value = true
                                                },
                                            contentAlignment = Alignment.Center
                                        ) {
                                            Text(
                                                text = "扫码修复二维码",
                                                fontSize = 12.sp,
                                                color = Color.Black
                                            )
                                        }
                                    }
                                }
                            }
                        }
                        // Fixed section title between the header and the template cards.
                        item(
                            key = "title",
                            span = StaggeredGridItemSpan.FullLine,
                        ) {
                            Text(
                                text = "推荐模板",
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(vertical = 16.dp, horizontal = 16.dp),
                                textAlign = TextAlign.Start,
                                color = Color.Black,
                                fontSize = 16.sp
                            )
                        }
                        // Template cards are keyed by tid, so tids must be unique in the list; a
                        // tapped card's id is passed as "template_id" to the static QR maker
                        // screen.
                        itemsIndexed(
                            state.value.makeHotTemplateList,
                            key = { _, item -> item.tid }
                        )
                        { _, item ->
                            HotRecommendTemplateItem(
                                item = item,
                                modifier = Modifier,
                                onClick = {
                                    navController.currentBackStackEntry?.savedStateHandle?.set(
                                        "template_id",
                                        it
                                    )
                                    navController.navigate("make_static_qrcode")
                                }
                            )
                        }
                    }

                    // 选择扫码方式：true 为相机，false 为相册
                    UploadSourceDialog(
                        bottomSheetShown.value,
                        { bottomSheetShown.value = false },
                        { isCamera ->
                            if (isCamera) {
                                // With the permission already granted, the request is sent
                                // directly, and its callback performs the navigation.
                                if (isCameraPermissionGranted.value) {
                                    permissionLauncher.launch(Manifest.permission.CAMERA)
                                } else {
                                    // Without the permission, the explanation dialog is shown
                                    // first, and its confirm button sends the request.
                                    showCameraRationale.value = true
                                }
                            } else {
                                // Opens the document picker limited to image MIME types; the
                                // result goes to pickLauncher.
                                pickLauncher.launch(arrayOf("image/*"))
                            }
                            // Runs after every choice, so the sheet closes whichever source was
                            // picked.
                            bottomSheetShown.value = false
                        }
                    )
                }
            )
        }

        // 权限申请对话框
        if (showCameraRationale.value) {
            // Drawn over the whole screen while showCameraRationale is true. Both dismiss and
            // confirm clear the flag, and only confirm asks for the permission.
            PermissionQueryDialog(
                title = "您好，您正在使用我们APP内的扫一扫功能，如需使用此功能，需要同意授权相机权限。",
                onDismissRequest = { showCameraRationale.value = false },
                onConfirm = {
                    showCameraRationale.value = false
                    permissionLauncher.launch(Manifest.permission.CAMERA)
                }
            )
        }
    }
}
