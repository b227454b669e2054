/*
 * Builds the editing screen for an H5 QR code: it reads template flags and ids from the previous
 * back stack entry, keeps photo, music and dialog state in remembered values, and lays out the
 * form items in a lazy list. Photos come from the camera or a document picker. Each result is sent
 * to the view model as an Upload action and overwrites the last cell of the photo list, and the
 * row count is then recomputed. Music choices arrive as LiveData on this screen's own saved state
 * handle, and view model events are collected once the photo list has been seeded.
 */
package com.ellano.qrcodeapp.ui.screens.h5code

import android.Manifest
import android.annotation.SuppressLint
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.core.content.FileProvider
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Observer
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.flowWithLifecycle
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.ui.components.BaseTransparentHeader
import com.ellano.qrcodeapp.ui.widget.rememberLoadingDialogState
import com.ellano.qrcodeapp.ui.widget.showLoadingDialog
import com.ellano.qrcodeapp.ui.widget.showToast
import com.ellano.qrcodeapp.ui.widget.dialog.LoginDialog
import com.ellano.qrcodeapp.ui.widget.dialog.PhotosReviewDialog
import com.ellano.qrcodeapp.ui.widget.dialog.PictureCheckDialog
import com.ellano.qrcodeapp.viewmodel.H5QrCodeViewModel
import app.action.H5QrcodeAction
import app.model.UploadStatusBean
import java.io.File
import java.net.URLEncoder
import kotlin.jvm.internal.Ref
import kotlin.math.ceil

/**
 * The lint check on getBackStackEntry is suppressed; the lookup below sits inside remember, so it
 * runs once while the screen stays in composition.
 */
@SuppressLint("UnrememberedGetBackStackEntry")
@Composable
fun H5QrcodeEditPage(navController: NavController) {
    val context = LocalContext.current
    // This view model receives Upload actions, supplies input.image for seeding the photo list,
    // exposes state and events, and is passed to every form item.
    val viewModel = hiltViewModel<H5QrCodeViewModel>()
    // This one loading state is shared by the event collector and the generate button, and is
    // drawn at the end through showLoadingDialog.
    val loadingState = rememberLoadingDialogState()
    // The same lifecycle owner gates both the event flow and the three LiveData observers.
    val lifecycleOwner = LocalLifecycleOwner.current
    // The screen width sets the photo cell size below as (width - 40) / 4, which allows for 20dp
    // padding on each side and four cells per row, so 400dp gives 90.
    val screenWidthDp = LocalConfiguration.current.screenWidthDp

    //获取H5二维码动态配置参数
    //图片高度
    val cellHeight = remember { mutableIntStateOf((screenWidthDp - 40) / 4) }
    //是否有图片模版
    val imageShow =
        navController.previousBackStackEntry?.savedStateHandle?.get<Boolean>(
            "has_image"
        )
    //是否有音乐模版
    val musicShow =
        navController.previousBackStackEntry?.savedStateHandle?.get<Boolean>(
            "has_music"
        )
    //模版ID，默认0
    var templateId =
        navController.previousBackStackEntry?.savedStateHandle?.get<Int>("template_id") ?: 0
    //模版标题
    val templateTextTitle =
        navController.previousBackStackEntry?.savedStateHandle?.get<String>(
            "code_title"
        ) ?: ""
    //是否需要会员
    var needVip =
        navController.previousBackStackEntry?.savedStateHandle?.get<Boolean>("need_vip") == true
    // These three values are filled only by the observers in the DisposableEffect. The title goes
    // to MusicPickerItem, and the id and URL go to GenerateButtonItem.
    val mSelectedMusicTitle = remember { mutableStateOf("") }
    val musicId = remember { mutableIntStateOf(0) }
    val musicUrl = remember { mutableStateOf("") }
    //二维码ID（code_id）
    val codeEntity =
        navController.previousBackStackEntry?.savedStateHandle?.get<Int>(
            "code_id"
        ) ?: 0


    //界面状态
    val viewStates = viewModel.state.collectAsState()

    // 用于存储上传后的信息
    val selectedPhotos = remember { mutableStateListOf<UploadStatusBean>() }
    // When this is true, PictureCheckDialog is shown. ImageSectionItem receives it as isDeleting.
    val openPictureCheckDialog = remember { mutableStateOf(false) }
    // When this is true, PhotosReviewDialog is shown. ImageSectionItem receives it as isEditing.
    val pictureVisible = remember { mutableStateOf(false) }
    //图片行数
    val count = remember { mutableIntStateOf(1) }
    //预览图片的选中位置
    val selectedIndex = remember { mutableStateOf(0) }
    // This controls LoginDialog, and both of its callbacks set it back to false.
    // GenerateButtonItem receives it as updateDialogVisibleState.
    var dialogLogin = remember { mutableStateOf(false) }
    var imageIsShow = remember { mutableStateOf(true) }


    /*  创建一个空文件，并返回 Uri，用于拍照保存*/
    //创建一个空文件，用于保存后续拍照的图片。
    //生成一个 URI（内容提供者 URI），用于告诉系统拍照结果保存到哪个位置。
    val uri = remember {
        // Because this is remembered once, every camera capture on this screen writes to this same
        // cache file and URI.
        File(context.cacheDir, "temp_photo${System.currentTimeMillis()}.jpg").let { file ->
            file.createNewFile()
            // The authority has to match a FileProvider declared as packageName.provider,
            // otherwise getUriForFile throws.
            FileProvider.getUriForFile(context, "${context.packageName}.provider", file)
        }
    }

    /*拍照回调*/
    val takePictureLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.TakePicture()
    ) { isSuccess ->
        if (isSuccess && uri != null) {
            // The upload index is the last cell, which is the one replaced just below. With only
            // the seeded cell present, the index is 0.
            viewModel.handleAction(H5QrcodeAction.Upload(context, uri, selectedPhotos.size - 1))                        //上传图片（APP 接口上传）
            // The last cell, whether the add tile or an earlier photo, is overwritten instead of
            // appended, so taking a photo does not change the list length.
            selectedPhotos.let {
                if (selectedPhotos.size < 1) {
                    selectedPhotos.add(it.size - 1, UploadStatusBean(uri))
                } else {
                    selectedPhotos[selectedPhotos.lastIndex] = UploadStatusBean(uri)
                }
            }
            // Rows are computed as ceil(size / 4.0): 1 photo gives 1 row and 5 photos give 2. The
            // result goes to ImageSectionItem as selectedIndex.
            count.intValue = ceil(selectedPhotos.size / 4.0).toInt()
        }
    }

    //请求相机权限
    val requestCameraPermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        if (isGranted) {
            // The camera is launched only after permission is granted, and its result arrives in
            // takePictureLauncher above.
            takePictureLauncher.launch(uri!!)  // 权限授予后立即开始拍照
        } else {
            // If permission is denied, no capture starts and only this toast is shown.
            showToast(context, "需要相机权限才能拍照，请到设置中开启")
        }
    }

    //当前页面的返回栈条目
    val backStackEntry: NavBackStackEntry = remember {
        // The route string has to match this screen's registered route, because getBackStackEntry
        // throws when no entry has that route.
        navController.getBackStackEntry("h5qrcode_edit") // 这里确保使用正确的导航路径
    }

    // 初始化图片列表并收集界面事件
    LaunchedEffect(Unit) {
        //无图片时添加默认占位图
        if (viewModel.input.image.isEmpty()) {
            // With no saved image, a bundled resource URI stands in as the add-picture cell. It is
            // marked as the add tile with status 1, so it is treated as a placeholder and not as an
            // upload.
            val uri1 =
                Uri.parse("android.resource://${context.packageName}/mipmap/ic_h5code_picture_add")
            selectedPhotos.add(UploadStatusBean(uri = uri1, status = 1, isAdd = true))
        } else {
            // When a saved image URL exists, the single seeded cell holds that url with no uri and
            // is not the add tile. In both branches the list starts with exactly one cell.
            selectedPhotos.add(
                UploadStatusBean(
                    uri = null,
                    url = viewModel.input.image,
                    status = 1,
                    isAdd = false
                )
            )
        }

        // Collection only happens while the lifecycle is at least STARTED, and collect does not
        // return, so the seeding above has to come first. templateId is copied into a new IntRef,
        // so any change the collector makes does not reach the local variable.
        viewModel.events.flowWithLifecycle(lifecycleOwner.lifecycle).collect(
            EditEventCollector(
                context, selectedPhotos, viewModel, loadingState, navController,
                Ref.IntRef().apply { element = templateId }, viewStates
            )
        )
    }


    // With a Unit key, the observers are registered once on entering composition and removed on
    // dispose.
    DisposableEffect(Unit) {
        // getLiveData returns a LiveData for the key even when it has never been set. Values
        // stored under "title", "music" and "musicUrl" on this screen's entry reach the observers.
        val titleLiveData = backStackEntry.savedStateHandle.getLiveData<String>("title")
        val templateIdLiveData = backStackEntry.savedStateHandle.getLiveData<Int>("music")
        val selectedMusicTitleLiveData = backStackEntry.savedStateHandle.getLiveData<String>("musicUrl")

        // An empty title is ignored, so a title already chosen is not cleared.
        val titleObserver = Observer<String> { title ->
            if (title.isNotEmpty()) mSelectedMusicTitle.value = title
        }

        // Only ids greater than 0 are applied; 0 or negative values leave musicId as it is.
        val templateIdObserver = Observer<Int> { id ->
            if (id > 0) musicId.intValue = id // 更新 Composable
        }

        // An empty URL is ignored, just as an empty title is.
        val selectedMusicTitleObserver = Observer<String> { url ->
            if (url.isNotEmpty()) musicUrl.value = url
        }

        // LiveData sends its current value to a new observer once the owner is active, so a value
        // stored before this point is still applied.
        titleLiveData.observe(lifecycleOwner, titleObserver)
        templateIdLiveData.observe(lifecycleOwner, templateIdObserver)
        selectedMusicTitleLiveData.observe(lifecycleOwner, selectedMusicTitleObserver)

        //在离开当前 Composable 时清理观察者，避免内存泄漏。
        onDispose {
            titleLiveData.removeObserver(titleObserver)
            templateIdLiveData.removeObserver(templateIdObserver)
            selectedMusicTitleLiveData.removeObserver(selectedMusicTitleObserver)
        }
    }

    // 图片选择回调
    val pickImageLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.OpenDocument(),
        onResult = { uri ->
            uri?.let {
                // OpenDocument returns null when the user cancels, and in that case nothing is
                // uploaded or changed. Otherwise the same last-cell replacement as for the camera
                // applies.
                viewModel.handleAction(H5QrcodeAction.Upload(context, uri, selectedPhotos.size - 1))     //上传图片
                selectedPhotos.let {
                    if (selectedPhotos.size < 1) {
                        selectedPhotos.add(it.size - 1, UploadStatusBean(uri = uri))
                    } else {
                        selectedPhotos[selectedPhotos.lastIndex] =
                            UploadStatusBean(uri = uri)
                    }
                }
                // This uses the same row formula as the camera path, ceil(size / 4.0).
                count.intValue = ceil(selectedPhotos.size / 4.0).toInt()
            }
        }
    )

    //Box组合组件，用于布局元素
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(id = R.color.white)),//设置一种背景
        contentAlignment = Alignment.TopStart        //设置元素的位置，顶部 左
    ) {
        //列布局
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top, //列内组件的垂直排列方式
            horizontalAlignment = Alignment.Start  //列内组件的水平对齐方式
        ) {
            // Going back pops this entry, which disposes the effects above and removes the
            // observers.
            BaseTransparentHeader(                     //自定义，顶部组件。
                Modifier,
                title = templateTextTitle,          //标题
                onBackClick = { navController.popBackStack() },//点击事件，点击后返回上一页
            )
            //垂直滚动列表（需要垂直滚动显示的内容，才需要添加滚动方法）
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp)//设置水平元素边距20dp
            ) {
                // The field items are built inside their item blocks from the view model each time
                // the list recomposes.
                item { TitleFieldItem(model = viewModel).renderTitleField(this) }
                item { NameFieldItem(model = viewModel).renderNameField(this) }
                item { NicknameFieldItem(model = viewModel)(this) }
                item {
                    MessageFieldItem(model = viewModel)(this)
                }

                //判断该模板是否显示图片选择
                if (imageShow == true) {
                    item {
                        // The image section receives shared state under its own parameter names:
                        // cellHeight as cellWidth, count as selectedIndex, and selectedIndex as
                        // pendingIndex. Through the two flags it can open the dialogs below.
                        with(ImageSectionItem(
                            context = context,
                            model = viewModel,
                            cellWidth = cellHeight,
                            selectedIndex = count,
                            imageList = selectedPhotos,
                            isDeleting = openPictureCheckDialog,
                            pendingIndex = selectedIndex,
                            isEditing = pictureVisible
                        )) { selectImageSection() }
                    }
                }
                //判断该模板是否显示音乐口
                if (musicShow == true) {
                    item {
                        // The picker row gets the nav controller and the title state, which the
                        // title observer fills.
                        with(MusicPickerItem(
                            controller = navController,
                            title = mSelectedMusicTitle
                        )) { musicPickerRow() }
                    }
                }
                item {
                    // needVip is copied into a new BooleanRef. templateId here receives
                    // codeEntity, which was read from "code_id", not from "template_id".
                    GenerateButtonItem(
                        menuVisibleState = imageIsShow,
                        requiresVip = Ref.BooleanRef().apply { element = needVip },
                        navController = navController,
                        loadingState = loadingState,
                        viewModel = viewModel,
                        templateId = codeEntity,
                        textState = musicUrl,
                        musicIdState = musicId,
                        updateDialogVisibleState = dialogLogin
                    )(this)
                }

            }
        }
        //图片选择
        PictureCheckDialog(visible = openPictureCheckDialog.value,//图片选择打开与否
            onDismiss = { openPictureCheckDialog.value = false },//取消后值
            onChecked = {
                //it为true时拍照，否则从相册选择
                if (it) {
                    // The camera permission is requested first, and only when it is granted does
                    // takePictureLauncher start.
                    requestCameraPermissionLauncher.launch(Manifest.permission.CAMERA)  //请求开启照相权限
                } else {
                    // The document picker is restricted to image MIME types.
                    pickImageLauncher.launch(arrayOf("image/*"))                              //打开本地相册
                }
                openPictureCheckDialog.value = false
            },
            modifier = Modifier.align(Alignment.BottomCenter)
        )

        //图片预览窗口
        PhotosReviewDialog(
            visible = pictureVisible.value,
            pictureList = selectedPhotos,
            current = selectedIndex.value,
            onDismiss = { pictureVisible.value = false },
            modifier = Modifier.align(Alignment.Center)
        )

        // LoginDialog is composed only while this flag is true.
        if (dialogLogin.value) {
            LoginDialog(
                navController,
                { dialogLogin.value = false },
                { dialogLogin.value = false })
        }
        //显示加载提示
        showLoadingDialog(loadingState)

    }
}
