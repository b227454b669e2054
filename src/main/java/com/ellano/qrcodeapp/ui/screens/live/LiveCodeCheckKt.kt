/*
 * Drives the live-code creation screen: the user picks a code type from a grid, chooses a hold
 * time, then supplies content by photo, gallery, video, recording, typed text or any document.
 * Gathered media goes to the view model for upload, and the URL from submitResult is passed to
 * uploadSingleCode with a type number chosen from the grid index. Typed text skips the upload
 * step. When downloadResult reports success, the screen records history, stores result values on
 * the current back-stack entry and opens the result route. Sheets and dialogs are shown through
 * remembered visibility flags, which their callbacks clear.
 */
package com.ellano.qrcodeapp.ui.screens.live

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.app.MyApplication
import com.ellano.qrcodeapp.ui.components.BaseHeader
import com.ellano.qrcodeapp.ui.widget.dialog.HoldTimeDialog
import com.ellano.qrcodeapp.ui.widget.dialog.LoadingDialog
import com.ellano.qrcodeapp.ui.widget.dialog.LoginDialog
import com.ellano.qrcodeapp.ui.widget.dialog.WordInputDialog
import com.ellano.qrcodeapp.ui.widget.dialog.PermissionQueryDialog
import com.ellano.qrcodeapp.ui.widget.dialog.RecordDialog
import com.ellano.qrcodeapp.ui.widget.dialog.UploadProgressDialog
import com.ellano.qrcodeapp.ui.widget.dialog.UploadSourceDialog
import com.ellano.qrcodeapp.ui.widget.dialog.VideoSourceDialog
import com.ellano.qrcodeapp.ui.widget.dialog.VipLimitDialog
import com.ellano.qrcodeapp.ui.widget.showToast
import com.ellano.qrcodeapp.utils.FileUtils
import com.ellano.qrcodeapp.utils.TrialManager
import com.ellano.qrcodeapp.viewmodel.LiveCodeViewModel
import app.state.DownloadResult
import app.state.Result
import app.action.LiveCodeEvent
import config.AppConfig
import java.io.File

/** 生成活码页面 */
@Composable
fun LiveCodeCheck(navController: NavController) {
    val viewModel: LiveCodeViewModel = viewModel()
    val lifecycleOwner = LocalLifecycleOwner.current
    val context = LocalContext.current

    // One flag per sheet. launchPickerOption sets the first four from the chosen option,
    // uploadSheetVisible opens the hold-time picker and customSheetVisible opens the login dialog.
    var imageSheetVisible by remember { mutableStateOf(false) }
    var videoSheetVisible by remember { mutableStateOf(false) }
    var recordSheetVisible by remember { mutableStateOf(false) }
    var inputSheetVisible by remember { mutableStateOf(false) }
    var uploadSheetVisible by remember { mutableStateOf(false) }
    var customSheetVisible by remember { mutableStateOf(false) }
    val confirmVisible = remember { mutableStateOf(false) }
    var svipSheetVisible by remember { mutableStateOf(false) }
    // These four strings fill the shared VipLimitDialog. Each size or duration check in
    // mediaLauncher sets all four before raising svipSheetVisible.
    var vipTitle by remember { mutableStateOf("") }
    var vipFileTypeTip by remember { mutableStateOf("") }
    var vipSubTitle by remember { mutableStateOf("") }
    var vipFileMessage by remember { mutableStateOf("") }
    // Grid index of the chosen code type, set by a tap and never 0 since index 0 navigates away.
    // It is read later by launchPickerOption and by the upload-success type mapping.
    var workCurrent by remember { mutableIntStateOf(0) }
    // Hold time picked in HoldTimeDialog. It is sent as a string to uploadSingleCode and stored as
    // live_expiry for the result screen.
    var holdTime by remember { mutableIntStateOf(0) }
    // Byte counters fed by the uploadProgress collector below and shown by UploadProgressDialog.
    var currentProgress by remember { mutableLongStateOf(0L) }
    var totalProgress by remember { mutableLongStateOf(0L) }
    var isProgressVisible by remember { mutableStateOf(false) }

    val uploadState by viewModel.submitResult.collectAsState()
    // Restarts only when uploadState differs by equality from the previous value, so an equal
    // repeated state does not rerun. On success the uploaded URL is registered with a type number
    // taken from the grid index. For example, workCurrent 2 with holdTime 7 calls
    // uploadSingleCode(5, "7", url). Index 4 (typed text) has no entry because WordInputDialog
    // calls uploadSingleCode itself.
    LaunchedEffect(uploadState) {
        when (val s = uploadState) {
            is DownloadResult.Success -> {
                // Hides the progress dialog that the uploadProgress collector opened.
                isProgressVisible = false
                val url = s.url
                when (workCurrent) {
                    1 -> viewModel.uploadSingleCode(3, holdTime.toString(), url)
                    2 -> viewModel.uploadSingleCode(5, holdTime.toString(), url)
                    3 -> viewModel.uploadSingleCode(4, holdTime.toString(), url)
                    5 -> viewModel.uploadSingleCode(6, holdTime.toString(), url)
                }
            }
            is DownloadResult.Error -> {
                val error = s.message
                showToast(context, error)
            }
            else -> {}
        }
    }
    val singleCodeState by viewModel.downloadResult.collectAsState()
    // Second stage: a successful uploadSingleCode leads to the result screen.
    LaunchedEffect(singleCodeState) {
        when (val s = singleCodeState) {
            is Result.Success -> {
                val url = s.url
                val lid = s.lid
                viewModel.dispatchAction(LiveCodeEvent.AddLiveCodeHistory(url, lid))
                // Values are written to the entry that is current before navigate runs, which is
                // this screen's entry. live_expiry carries the chosen holdTime.
                navController.currentBackStackEntry?.savedStateHandle?.apply {
                    set("result", url)
                    set("live", true)
                    set("live_expiry", holdTime)
                    set("show_audit", true)
                }
                navController.navigate("make_qrcode_result")
                viewModel.resetUploadState()
                viewModel.refreshFreeTime(context)
            }
            is Result.Error -> {
                showToast(context, s.message)
            }
            else -> {}
        }
    }

    var imageUri by remember { mutableStateOf<Uri?>(null) }
    val photoUri =
        remember {
            // The remember block runs once per composition instance, and the timestamp keeps names
            // distinct across visits. createNewFile gives the camera app an existing target. The
            // authority packageName + ".provider" must match a FileProvider registered by the app,
            // or getUriForFile throws.
            val file = File(context.cacheDir, "temp_photo" + System.currentTimeMillis() + ".jpg")
            file.createNewFile()
            FileProvider.getUriForFile(
                context,
                context.packageName + ".provider",
                file,
            )
        }
    // TakePicture writes into photoUri and reports only a boolean, so the remembered URI itself is
    // what gets shown and uploaded.
    val takePictureLauncher =
        rememberLauncherForActivityResult(
            ActivityResultContracts.TakePicture(),
        ) { isSuccess ->
            if (isSuccess) {
                imageUri = photoUri
                viewModel.uploadPicture(context, photoUri)
            }
        }
    // Asks for CAMERA and starts the capture once granted. If the permission is already held, the
    // request returns granted without prompting.
    val cameraLauncher =
        rememberLauncherForActivityResult(
            ActivityResultContracts.RequestPermission(),
        ) { isGranted ->
            if (isGranted) {
                takePictureLauncher.launch(photoUri)
            } else {
                showToast(context, "需要相机权限才能拍照，请到设置中开启")
            }
        }
    /** 视频录制 */
    val recordFile =
        remember {
            // Only the File is remembered. videoUri below is rebuilt on every recomposition but
            // always points at this same file, so the URI handed to CaptureVideo and the one
            // uploaded match.
            File(
                context.cacheDir,
                "recorded_video_" + System.currentTimeMillis() + ".mp4",
            )
        }
    val videoUri: Uri =
        FileProvider.getUriForFile(
            context,
            context.packageName + ".provider",
            recordFile,
        )
    var launchRecorder by
        remember {
            mutableStateOf(false)
        }
    val videoLauncher =
        rememberLauncherForActivityResult(
            contract = ActivityResultContracts.CaptureVideo(),
        ) {
            if (it) {
                // Passes true as the RecordDialog path does, unlike gallery videos, which upload
                // without it.
                viewModel.uploadFile(context, videoUri, true)
            }
        }
    // CAMERA and RECORD_AUDIO must both come back granted. A missing key counts as denied because
    // each value is compared with true.
    val permissionLauncher =
        rememberLauncherForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions(),
        ) { permissions ->
            if (permissions[Manifest.permission.CAMERA] == true &&
                permissions[Manifest.permission.RECORD_AUDIO] == true
            ) {
                // Capture is started by the LaunchedEffect below rather than from inside this
                // callback.
                launchRecorder = true
            } else {
                showToast(context, "相机权限被拒绝，请在设置中开启")
            }
        }

    // Keyed on the flag: when it turns true the capture starts once. Clearing it afterwards lets a
    // later grant flip it to true again and restart the effect. setSystemIntent(true) is called on
    // the application instance before the camera app opens.
    LaunchedEffect(launchRecorder) {
        if (launchRecorder) {
            MyApplication.requireInstance().setSystemIntent(true)
            videoLauncher.launch(videoUri)
            launchRecorder = false
        }
    }

    var pendingUri by remember { mutableStateOf<Uri?>(null) }
    /** 文件选择 */
    val mediaLauncher =
        rememberLauncherForActivityResult(
            contract = ActivityResultContracts.OpenDocument(),
        ) { uri ->
            pendingUri = uri
            // A cancelled picker yields null and nothing happens. The MIME type routes the URI:
            // images upload with no size checks, video runs three checks, and anything else runs
            // the file checks. That includes a type the resolver cannot report, which becomes
            // "unknown".
            if (uri != null) {
                // 获取文件 MIME 类型
                val mimeType = context.contentResolver.getType(uri) ?: "unknown"
                if (mimeType.startsWith("image/")) {
                    viewModel.uploadPicture(context, uri)
                } else if (mimeType.startsWith("video/")) {
                    // The fixed 500MB cap is tested first, then the membership size limit, then
                    // duration, so only the first failing check is reported. Each failure fills
                    // the VipLimitDialog texts and returns from this callback without uploading.
                    if (!FileUtils.isWithinMaxSize(
                            context,
                            uri,
                        )
                    ) {
                        vipTitle = "您好，文件和视频最大限制为"
                        vipSubTitle = "500MB"
                        vipFileTypeTip = "，请选择合适的文件以及视频进行上传。"
                        vipFileMessage = "确认"
                        svipSheetVisible = true
                        return@rememberLauncherForActivityResult
                    } else if (!FileUtils.isVideoSizeValid(
                            context,
                            uri,
                        )
                    ) {
                        // The wording depends on VIP status. The limit figure comes from
                        // AppConfig.uploadLimit(), shown in MB here and in minutes for the
                        // duration check.
                        vipTitle =
                            if (AppConfig.isVip()) "您好，VIP用户最多只能上传" else "您好，普通用户最多只能上传"
                        vipSubTitle = AppConfig.uploadLimit().video_size.toString() + "MB"
                        vipFileTypeTip =
                            "视频文件，SVIP用户可享有更大上限。"
                        vipFileMessage =
                            if (AppConfig.isVip()) "升级SVIP" else "开通会员"
                        svipSheetVisible = true
                        return@rememberLauncherForActivityResult
                    } else if (!FileUtils.isVideoDurationValid(
                            context,
                            uri,
                        )
                    ) {
                        vipTitle =
                            if (AppConfig.isVip()) "您好，VIP用户最多只能上传" else "您好，普通用户最多只能上传"
                        vipSubTitle = AppConfig.uploadLimit().video_time.toString() + "分钟"
                        vipFileTypeTip =
                            "时长视频，SVIP用户可享有无限时长视频上传。"
                        vipFileMessage =
                            if (AppConfig.isVip()) "升级SVIP" else "开通会员"
                        svipSheetVisible = true
                        return@rememberLauncherForActivityResult
                    }
                    // Reached only when all three video checks pass.
                    viewModel.uploadFile(context, uri)
                } else {
                    // Same order as for video: the fixed cap first, then the membership file-size
                    // limit from uploadLimit().file_size.
                    if (!FileUtils.isWithinMaxSize(
                            context,
                            uri,
                        )
                    ) {
                        vipTitle = "您好，文件和视频最大限制为"
                        vipSubTitle = "500MB"
                        vipFileTypeTip = "，请选择合适的文件以及视频进行上传。"
                        vipFileMessage = "确认"
                        svipSheetVisible = true
                        return@rememberLauncherForActivityResult
                    } else if (!FileUtils.isFileSizeWithinLimit(
                            context,
                            uri,
                        )
                    ) {
                        vipTitle =
                            if (AppConfig.isVip()) "您好，VIP用户最多只能上传" else "您好，普通用户最多只能上传"
                        vipSubTitle = AppConfig.uploadLimit().file_size.toString() + "MB"
                        vipFileTypeTip =
                            "文件，SVIP用户可享有更大上限。"
                        vipFileMessage =
                            if (AppConfig.isVip()) "升级SVIP" else "开通会员"
                        svipSheetVisible = true
                        return@rememberLauncherForActivityResult
                    }
                    // Generic files go through the same uploadFile call as gallery videos.
                    viewModel.uploadFile(context, uri)
                }
            }
        }

    var permissionMessage by remember { mutableStateOf("") }
    var permissionMode by remember { mutableIntStateOf(0) }
    // Both permission snapshots are computed once, when first composed, and are not recomputed
    // after a runtime grant. If the permission is held, the launcher is called directly. Otherwise
    // an explanation dialog comes first, and permissionMode tells its confirm button which
    // launcher to run.
    val hasCameraPermission by remember {
        mutableStateOf(
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.CAMERA,
            ) == PackageManager.PERMISSION_GRANTED,
        )
    }
    val hasCameraAndAudioPermission by remember {
        mutableStateOf(
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.CAMERA,
            ) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.RECORD_AUDIO,
                ) == PackageManager.PERMISSION_GRANTED,
        )
    }
    var permissionDialogVisible by remember { mutableStateOf(false) }
    // The link text is marked twice. The string annotation tagged AGREEMENT is what the tap
    // handler looks up; the span style only colours and underlines it. The two pop calls close the
    // style and then the annotation, in reverse order of pushing.
    val annotatedText = buildAnnotatedString {
        append("注：过期后的二维码会被删除\n详情请查看“")
        pushStringAnnotation(tag = "AGREEMENT", annotation = "user_agreement")
        pushStyle(
            SpanStyle(
                color = colorResource(id = R.color.pink_FF2E97),
                fontWeight = FontWeight.Normal,
                textDecoration = TextDecoration.Underline,
            ),
        )
        append("我的-帮助")
        pop()
        pop()
        append("”")
    }
    // Filled by the Text's onTextLayout. Taps are ignored until a layout exists.
    var layoutResult by remember { mutableStateOf<TextLayoutResult?>(null) }

    // Collects progress only while the lifecycle is at least STARTED, the default of
    // flowWithLifecycle. Each pair (current, total) updates the counters and shows the progress
    // dialog, which the submitResult success later hides.
    LaunchedEffect(Unit) {
        viewModel.uploadProgress.flowWithLifecycle(lifecycleOwner.lifecycle).collect { (current, total) ->
            currentProgress = current
            totalProgress = total
            isProgressVisible = true
        }
    }

    // 按选中的活码类型打开对应的上传方式
    fun launchPickerOption(option: Int) {
        // Option 1 opens the image sheet, 2 the video sheet, 3 the record sheet and 4 the text
        // input. Option 5 opens the system picker for any MIME type. Any other value does nothing.
        when (option) {
            1 -> imageSheetVisible = true
            2 -> videoSheetVisible = true
            3 -> recordSheetVisible = true
            4 -> inputSheetVisible = true
            5 -> mediaLauncher.launch(arrayOf("*/*"))
        }
    }

    Box(
        modifier = Modifier
            .background(colorResource(id = R.color.gray_FAFAFB))
            .fillMaxSize(),
    ) {
        Column {
            BaseHeader(Modifier, "生成活码") { navController.popBackStack() }
            LazyVerticalGrid(
                columns = GridCells.Fixed(3),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 20.dp, top = 32.dp, end = 20.dp),
                verticalArrangement = Arrangement.spacedBy(17.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // Index 0 opens the custom route with no login or hold-time step. Any other index
                // needs login, then stores the index and opens the hold-time sheet; without login
                // the login dialog appears.
                items(viewModel.liveState.liveCodeOption.size) { index ->
                    LiveCodeOptionItem(viewModel.liveState.liveCodeOption[index]) {
                        if (index == 0) {
                            navController.navigate("live_code_custom")
                        } else if (AppConfig.isLogin()) {
                            workCurrent = index
                            uploadSheetVisible = true
                        } else {
                            customSheetVisible = true
                        }
                    }
                }
            }
            Box(
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .clickable { }
                    .pointerInput(Unit) {
                        // Converts the tap position to a character offset in the last layout. It
                        // navigates only if an AGREEMENT annotation covers that offset, so taps on
                        // plain text do nothing.
                        detectTapGestures { pos ->
                            layoutResult?.let { textLayoutResult ->
                                val offset = textLayoutResult.getOffsetForPosition(pos)
                                annotatedText
                                    .getStringAnnotations(offset, offset)
                                    .firstOrNull()
                                    ?.let { range ->
                                        if (range.tag == "AGREEMENT") {
                                            navController.navigate("help_center")
                                        }
                                    }
                            }
                        }
                    }
                    .padding(16.dp),
            ) {
                Text(
                    text = annotatedText,
                    fontSize = 14.sp,
                    color = colorResource(id = R.color.gray_a5a5a5),
                    onTextLayout = { result -> layoutResult = result },
                )
            }
        }
        /** 图片上传方式 */
        UploadSourceDialog(
            imageSheetVisible,
            { imageSheetVisible = false },
            { b ->
                when (b) {
                    true -> {
                        if (hasCameraPermission) {
                            cameraLauncher.launch(Manifest.permission.CAMERA)
                        } else {
                            permissionMessage =
                                "您好，您正在使用我们的拍照功能，如需使用此功能，需要同意授权相机权限。"
                            permissionMode = 0
                            permissionDialogVisible = true
                        }
                    }
                    false -> {
                        mediaLauncher.launch(arrayOf("image/*"))
                    }
                }
                imageSheetVisible = false
            },
            Modifier.align(Alignment.BottomCenter),
        )
        VideoSourceDialog(
            videoSheetVisible,
            { videoSheetVisible = false },
            { isRecord, _ ->
                videoSheetVisible = false
                // For recording, permissions go through permissionLauncher, which then starts the
                // capture by way of launchRecorder.
                if (isRecord) {
                    if (hasCameraAndAudioPermission) {
                        permissionLauncher.launch(
                            arrayOf(
                                Manifest.permission.CAMERA,
                                Manifest.permission.RECORD_AUDIO,
                            ),
                        )
                    } else {
                        permissionMessage =
                            "您好，您正在使用我们的视频录制功能，如需使用此功能，需要同意授权摄像头、麦克风权限。"
                        permissionMode = 1
                        permissionDialogVisible = true
                    }
                } else {
                    mediaLauncher.launch(arrayOf("video/*"))
                }
            },
            Modifier.align(Alignment.BottomCenter),
        )
        // RecordDialog returns a URI itself, which is uploaded with true like CaptureVideo
        // results.
        RecordDialog(
            recordSheetVisible,
            { recordSheetVisible = false },
            { uri ->
                recordSheetVisible = false
                viewModel.uploadFile(context, uri, true)
            },
            Modifier.align(Alignment.BottomCenter),
        )
        // Typed text is sent directly as the content with type 1, never passing through
        // submitResult.
        WordInputDialog(
            inputSheetVisible,
            onDismiss = { inputSheetVisible = false },
            onChecked = { content ->
                inputSheetVisible = false
                viewModel.uploadSingleCode(1, holdTime.toString(), content)
            },
        )
        HoldTimeDialog(
            uploadSheetVisible,
            { uploadSheetVisible = false },
            { time ->
                holdTime = time
                uploadSheetVisible = false
                val isMember = AppConfig.isVip()
                val hasTrial = TrialManager.hasTrialRemaining(context)
                // Non-members may continue only with hold time 1 while TrialManager reports trial
                // remaining; members always continue. For example, a non-member with trial left
                // who picks 1 reaches the picker, while picking 7 goes to vip_center.
                val allowTrial = holdTime == 1 && hasTrial
                if (!isMember && !allowTrial) {
                    navController.navigate("vip_center")
                } else {
                    // Uses the workCurrent stored by the grid tap that opened this sheet.
                    launchPickerOption(workCurrent)
                }
            },
            Modifier.align(Alignment.BottomCenter),
        )
        VipLimitDialog(
            svipSheetVisible,
            vipTitle,
            vipFileTypeTip,
            vipSubTitle,
            vipFileMessage,
            { svipSheetVisible = false },
            {
                svipSheetVisible = false
                // Confirm always navigates to vip_center, whichever check filled the texts.
                navController.navigate("vip_center")
            },
        )
        UploadProgressDialog(isProgressVisible, currentProgress, totalProgress) {
            // Dismissing clears the counters, so the next upload starts from zero.
            currentProgress = 0L
            totalProgress = 0L
            isProgressVisible = false
        }
        if (permissionDialogVisible) {
            PermissionQueryDialog(
                permissionMessage,
                { permissionDialogVisible = false },
                {
                    permissionDialogVisible = false
                    when (permissionMode) {
                        // Mode 0 comes from the photo option and mode 1 from the video-record
                        // option.
                        0 -> cameraLauncher.launch(Manifest.permission.CAMERA)
                        1 ->
                            permissionLauncher.launch(
                                arrayOf(
                                    Manifest.permission.CAMERA,
                                    Manifest.permission.RECORD_AUDIO,
                                ),
                            )
                    }
                },
            )
        }
        if (customSheetVisible) {
            // Both callbacks only hide the dialog.
            LoginDialog(
                navController,
                { customSheetVisible = false },
                { customSheetVisible = false },
            )
        }
        // Driven by the view model's isLoading rather than by local state.
        LoadingDialog(viewModel.isLoading)
    }
}
