package com.ellano.qrcodeapp.ui.screens.make

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Environment
import android.provider.MediaStore
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import admodel.AdBean
import app.action.HistoryAction
import app.action.PayIntent
import app.action.TemplateEditAction
import config.AppConfig
import app.model.BackgroundBean
import app.model.HistoryAddBean
import app.model.TemplateBean
import app.model2.BeautifyItemState
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.ui.components.beautify.BackgroundGridItem
import com.ellano.qrcodeapp.ui.components.beautify.BeautifyOption
import com.ellano.qrcodeapp.ui.components.beautify.CenterOptionView
import com.ellano.qrcodeapp.ui.components.beautify.CodeEyesView
import com.ellano.qrcodeapp.ui.components.beautify.ColorfulView
import com.ellano.qrcodeapp.ui.components.beautify.HeaderView
import com.ellano.qrcodeapp.ui.components.beautify.IconCheckView
import com.ellano.qrcodeapp.ui.components.beautify.OptionView
import com.ellano.qrcodeapp.ui.components.beautify.QrcodeView
import com.ellano.qrcodeapp.ui.components.beautify.TemplateView
import com.ellano.qrcodeapp.ui.components.beautify.TextInputView
import com.ellano.qrcodeapp.ui.widget.ToastUtils
import com.ellano.qrcodeapp.ui.widget.dialog.HoldTimeDialog
import com.ellano.qrcodeapp.ui.widget.dialog.SaveSuccessDialog
import com.ellano.qrcodeapp.ui.widget.rememberLoadingDialogState
import com.ellano.qrcodeapp.utils.ActionCallback
import com.ellano.qrcodeapp.utils.BitmapUtil
import com.ellano.qrcodeapp.utils.BitmapUtils
import com.ellano.qrcodeapp.utils.TrialManager
import com.ellano.qrcodeapp.utils.qrcode.QrcodeUtils
import com.ellano.qrcodeapp.viewmodel.BeautifyViewModel
import com.ellano.qrcodeapp.viewmodel.PayViewModel
import com.ellano.qrcodeapp.viewmodel.StaticQrcodeViewModel
import com.github.sumimakito.awesomeqr.RenderResult
import com.github.sumimakito.awesomeqr.option.RenderOption
import com.github.sumimakito.awesomeqr.option.color.Color as RenderColor
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.leo.libqrcode.chf.PersonalityQrcodeUtil
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import qrcode.QrBitmapRenderer
import repository.BarCodeRepository

/**
 * 生成结果页：展示二维码并按美化选项（模板、颜色、文字、图标、背景、码眼）重新渲染，
 * 看完激励广告后保存到相册并记入制作记录。上一页在自己的 savedStateHandle 里放入
 * result（内容）、type（二维码类型）与 template_id（模板）。
 */
@Composable
fun MakeQrcodeResult(navController: NavController, viewModel: PayViewModel) {
    val context = LocalContext.current
    // Arguments come from the previous entry's savedStateHandle. With no previous entry,
    // everything falls back to 0 or an empty string.
    val args = navController.previousBackStackEntry?.savedStateHandle
    val qrcodeType = remember { args?.get<Int>("type") ?: 0 }
    val templateId = rememberSaveable { mutableIntStateOf(args?.get<Int>("template_id") ?: 0) }

    val beautifyViewModel: BeautifyViewModel = viewModel()
    val recordViewModel: StaticQrcodeViewModel = viewModel()
    val loadingDialog = rememberLoadingDialogState()

    val makeResult = rememberSaveable { mutableStateOf(args?.get<String>("result") ?: "") }
    // A 1×1 placeholder keeps qrBitmap non-null until the first render finishes.
    val qrBitmap = remember { mutableStateOf(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)) }
    val qrGif = remember { mutableStateOf("") }
    val isLoading = remember { mutableStateOf(false) }
    val isSaveSuccessVisible = remember { mutableStateOf(false) }
    val expiry = remember { mutableIntStateOf(args?.get<Int>("live_expiry") ?: 0) }
    val modelBean = rememberSaveable { mutableStateOf(TemplateBean()) }
    val textInput = rememberSaveable { mutableStateOf("") }
    val textColor = rememberSaveable { mutableIntStateOf(R.color.black) }
    // 选项与颜色（以及内容、模板、文字、图标、码眼）在去裁剪图标再回来之后仍保留
    val beautifyOption = rememberSaveable { mutableStateOf(BeautifyOption.Default) }
    // 前景色、背景色（颜色资源）
    val foreColor = rememberSaveable { mutableIntStateOf(R.color.black) }
    val backColor = rememberSaveable { mutableIntStateOf(R.color.white) }
    // 二维码中间的图标
    val logo = rememberSaveable { mutableStateOf<Bitmap?>(null) }
    // 码眼：每次在码眼面板里选择都改写 codeEyes，并让 eyesChanged 加一以重新渲染
    val codeEyes = rememberSaveable { mutableStateOf(BeautifyItemState()) }
    val eyesChanged = remember { mutableIntStateOf(0) }
    // 背景图（选中的背景；相册图片时 bg_url 为空）
    val background = remember { mutableStateOf<BackgroundBean?>(null) }
    val renderResult = remember { mutableStateOf(RenderResult(null, null, RenderResult.OutputType.Still)) }
    val isQrCodeScreen = remember { mutableStateOf(false) }
    val coroutineScope = rememberCoroutineScope()
    // 转成活码时选择有效期的弹框
    val holdTimeVisible = remember { mutableStateOf(false) }
    // 合成海报：先从相册选海报图，再带着二维码去海报页
    val posterLauncher = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        uri ?: return@rememberLauncherForActivityResult
        // The cached QR image and the picked poster are put in this entry's savedStateHandle,
        // which is where the next page finds its previous entry's arguments.
        navController.currentBackStackEntry?.savedStateHandle?.set("qrcode_uri", BitmapUtils.saveBitmapToCache(context, qrBitmap.value))
        navController.currentBackStackEntry?.savedStateHandle?.set("poster_uri", uri)
        navController.navigate("make_poster")
    }
    // 相册选的背景图
    val backgroundLauncher = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        uri ?: return@rememberLauncherForActivityResult
        // An empty BackgroundBean is set before rendering so that the plain-render effect returns
        // early and cannot overwrite the gallery-background result.
        background.value = BackgroundBean()
        coroutineScope.launch {
            val option = QrcodeUtils().generateQrCodeWithImageUri(context, makeResult.value, uri)
            val result = withContext(Dispatchers.IO) { RenderTaskCoroutine(option).run() }
            renderResult.value = result
            // qrGif stays empty when no GIF was produced, so saving falls back to PNG.
            qrGif.value = result.gifOutputFile?.absolutePath ?: ""
            qrBitmap.value = result.bitmap
        }
    }

    // 模板：选中后取模板详情（SetTemplate 写入 modelBean），再按模板渲染
    val qrCodeUtils = remember { lazy { QrcodeUtils() } }
    val personalityQrcodeUtil = remember { lazy { PersonalityQrcodeUtil() } }
    val isInitTemplate = remember { mutableStateOf(false) }
    val oldQrBitmap = remember { mutableStateOf(qrBitmap.value) }
    // 付费模板：goodsId 为下单的商品；paying 为选中的付费模板还未解锁
    val goodsId = remember { mutableStateOf("") }
    val templateMode = remember { mutableIntStateOf(0) }
    val paying = rememberSaveable { mutableStateOf(false) }
    LaunchedEffect(Unit) {
        // These collectors start once. They are given the state holders rather than their values,
        // so later changes are still seen.
        viewModel.uiEvents.collect(PaymentEventCollector(context, viewModel, loadingDialog, beautifyViewModel, goodsId, templateMode, paying, templateId))
    }
    LaunchedEffect(Unit) {
        viewModel.wechatEvents.collect(SubmitResultCollector(loadingDialog, context, viewModel, goodsId))
    }
    LaunchedEffect(Unit) {
        // Runs only on first composition, for a template carried over from the previous page.
        if (templateId.intValue != 0) beautifyViewModel.purchaseTemplate(templateId.intValue)
    }
    LaunchedEffect(modelBean.value) {
        // tid 0 means no template. Each new TemplateBean re-runs the render, and the built lambda
        // is invoked at once.
        if (modelBean.value.tid == 0) return@LaunchedEffect
        QrCodeRenderLambda(
            context, modelBean, coroutineScope, isLoading, makeResult, renderResult, qrGif, qrBitmap,
            isQrCodeScreen, qrCodeUtils, isInitTemplate, oldQrBitmap, personalityQrcodeUtil
        )()
    }

    LaunchedEffect(Unit) {
        beautifyViewModel.events.collect(
            QrGenStateCollector(loadingDialog, context, isLoading, expiry, makeResult, qrBitmap, modelBean)
        )
    }

    // 内容、颜色或图标变化时重新渲染（有背景图或模板时以它们的渲染为准）
    LaunchedEffect(makeResult.value, foreColor.intValue, backColor.intValue, logo.value, background.value, modelBean.value, eyesChanged.intValue) {
        // A background image or a template owns qrBitmap, so this plain render stops here.
        // Clearing the background back to null triggers this effect again and restores the plain
        // code. codeEyes is not a key; eyesChanged is what re-runs it.
        if (background.value != null || modelBean.value.tid != 0) return@LaunchedEffect
        qrGif.value = ""
        val option = RenderOption().apply {
            content = makeResult.value
            size = 512
            borderWidth = 20
            ecl = ErrorCorrectionLevel.M
            color = RenderColor().apply {
                dark = ContextCompat.getColor(context, foreColor.intValue)
                light = ContextCompat.getColor(context, backColor.intValue)
                this.background = light
            }
        }
        val eyes = codeEyes.value
        // The default renderer is used only when all three eye fields are empty. Any one set eye
        // switches to the margin-less renderer.
        val code = if (eyes.lt_eye_c.isNullOrEmpty() && eyes.rt_eye_c.isNullOrEmpty() && eyes.lb_eye_c.isNullOrEmpty()) {
            LocalRenderCoroutine(option).run().bitmap
        } else {
            // 码眼画在无边距的码上（与旧版详情页相同）
            val plain = QrBitmapRenderer.Builder.create(makeResult.value, 512).setWithoutMargin(true)
                .setForegroundColor(option.color.dark).setBackgroundColor(option.color.light).build()
            QrBitmapRenderer.drawEyes(plain, eyes, option.color.light)
        }
        // The logo is drawn on a copy, so code itself is never changed.
        qrBitmap.value = logo.value?.let { drawLogo(code, it) } ?: code
    }

    Box(modifier = Modifier.fillMaxSize()) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(colorResource(R.color.gray_FAFAFB))
        ) {
            HeaderView(
                navController = navController,
                beautifyOption = beautifyOption.value,
                onCancelCheck = { beautifyOption.value = BeautifyOption.Default },
                onFinishCheck = { beautifyOption.value = BeautifyOption.Default },
                onSaveCheck = {
                    if (paying.value) {
                        ToastUtils.showToast(context, "请先解锁该模板")
                        return@HeaderView
                    }
                    // 看完激励广告后保存（AdCallbackListener -> renderAfterAd）
                    val adLocalBean = Ref.ObjectRef<AdBean?>()
                    adLocalBean.element = BarCodeRepository.getAdCodes(3)?.run {
                        AdBean(elnoto_code, csj_code, ks_code, ylh_code, jh_code)
                    }
                    if (adLocalBean.element == null) {
                        ToastUtils.showToast(context, "广告加载失败，请稍后重试")
                    } else {
                        RenderAndShareCoroutine(
                            context, adLocalBean, beautifyViewModel, qrGif, isSaveSuccessVisible,
                            qrcodeType, recordViewModel, makeResult, qrBitmap, textInput, textColor, modelBean
                        ).run()
                    }
                }
            )
            QrcodeView(
                modifier = Modifier.fillMaxWidth(),
                bitmap = qrBitmap.value,
                gifPath = qrGif.value,
                text = textInput.value,
                textColor = textColor.intValue,
                onTextClick = { beautifyOption.value = BeautifyOption.TextInput }
            )
            if (beautifyOption.value == BeautifyOption.Default) {
                CenterOptionView(
                    result = makeResult.value,
                    // 已是活码（活码页带 live 过来）时不再提供转成活码
                    isVip = AppConfig.isVip() || args?.get<Boolean>("live") == true,
                    onCompositePoster = {
                        posterLauncher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
                    },
                    onPreview = { ToastUtils.showToast(context, makeResult.value) },
                    onToLive = { holdTimeVisible.value = true }
                )
            }
            when (beautifyOption.value) {
                BeautifyOption.Template -> TemplateView(
                    viewModel = beautifyViewModel,
                    onTemplateCancel = {
                        templateId.intValue = 0
                        paying.value = false
                        modelBean.value = TemplateBean()
                    },
                    onTemplateCheck = { index, template ->
                        beautifyViewModel.selectTemplate(index)
                        templateId.intValue = template.tid
                        beautifyViewModel.purchaseTemplate(template.tid)
                    },
                    onPayTemplate = { config, _, tid ->
                        templateMode.intValue = 0
                        templateId.intValue = tid
                        loadingDialog.show()
                        viewModel.dispatchAction(PayIntent.GetAliPayConfig(config.paytype, tid))
                    },
                    onTemplateSelect = { _, _, tid ->
                        val template = beautifyViewModel.beautifyState.beautifyTemplate.items.firstOrNull { it.tid == tid }
                        paying.value = template != null && template.need_vip == 1 && template.isbuy == 0 && !AppConfig.isVip()
                    },
                    onToVip = { navController.navigate("vip_center") }
                )
                BeautifyOption.Default -> OptionView(beautifyViewModel) { beautifyOption.value = it }
                BeautifyOption.Colorful -> ColorfulView(beautifyViewModel) { color, isFore ->
                    if (isFore) foreColor.intValue = color else backColor.intValue = color
                }
                BeautifyOption.IconInput -> IconCheckView(navController, beautifyViewModel, makeResult.value) { _, bitmap ->
                    logo.value = bitmap
                }
                BeautifyOption.Background -> LazyVerticalGrid(
                    columns = GridCells.Fixed(4),
                    modifier = Modifier.padding(20.dp)
                ) {
                    // 第 0 格去掉背景，第 1 格从相册选图，其后是服务器的背景图
                    items(beautifyViewModel.beautifyState.beautifyBackground.items.size + 2) { index ->
                        BackgroundGridItem(
                            onDelete = { background.value = null },
                            launcher = backgroundLauncher,
                            model = beautifyViewModel,
                            onSelect = { position, bean ->
                                beautifyViewModel.selectBackground(position)
                                background.value = bean
                                startGifRender(coroutineScope, context, isLoading, makeResult, renderResult, qrGif, qrBitmap, isQrCodeScreen, bean)
                            }
                        )(this, index)
                    }
                }
                BeautifyOption.TextInput -> TextInputView(beautifyViewModel, textInput, textColor)
                BeautifyOption.CodeEyes -> CodeEyesView(beautifyViewModel, codeEyes) { eyesChanged.intValue++ }
                else -> {}
            }
        }
        HoldTimeDialog(
            visible = holdTimeVisible.value,
            onDismiss = { holdTimeVisible.value = false },
            onChecked = { time ->
                holdTimeVisible.value = false
                // 非会员只能用免费次数保存 3 天，其余时长去开通会员
                if (!AppConfig.isVip() && !(time == 1 && TrialManager.hasTrialRemaining(context))) {
                    navController.navigate("vip_center")
                    return@HoldTimeDialog
                }
                beautifyViewModel.handleAction(TemplateEditAction.StaticCode2LiveCode(qrcodeType, makeResult.value, time))
            },
            modifier = Modifier.align(Alignment.BottomCenter)
        )
        if (isSaveSuccessVisible.value) {
            SaveSuccessDialog { isSaveSuccessVisible.value = false }
        }
    }
}

/**
 * 看完广告之后：把当前二维码存入相册，记一条制作记录，用了模板时给模板使用次数加一。
 */
fun renderAfterAd(
    context: Context,
    beautifyViewModel: BeautifyViewModel,
    qrGif: MutableState<String>,
    isSaveSuccessVisible: MutableState<Boolean>,
    qrcodeType: Int,
    recordViewModel: StaticQrcodeViewModel,
    makeResult: MutableState<String>,
    qrBitmap: MutableState<Bitmap>,
    textInput: MutableState<String>,
    textColor: MutableIntState,
    modelBean: MutableState<TemplateBean>
) {
    val callback = object : ActionCallback {
        override fun onSuccess() {
            isSaveSuccessVisible.value = true
            ToastUtils.showToast(context, "保存成功")
        }

        override fun onFailure() {
            ToastUtils.showToast(context, "保存失败，请稍后重试~")
        }
    }
    // 动态背景的码存 GIF，其余存 PNG
    if (qrGif.value.isNotEmpty()) saveGifToGallery(context, File(qrGif.value), callback)
    else BitmapUtils.saveBitmapToGallery(context, if (textInput.value.isEmpty()) qrBitmap.value else BitmapUtil.addTitle(qrBitmap.value, textInput.value, ContextCompat.getColor(context, textColor.intValue)), callback)
    // The history record is added right after the save call, whatever the callback later reports.
    recordViewModel.handleAction(
        HistoryAction.AddMakeHistory(
            HistoryAddBean(
                text = makeResult.value,
                qrtype = qrcodeType,
                tid = modelBean.value.tid.toString(),
                words = textInput.value,
                gif_url = qrGif.value
            )
        )
    )
    if (modelBean.value.tid != 0) {
        beautifyViewModel.handleAction(TemplateEditAction.AddTemplateCount(modelBean.value.tid))
    }
}

/**
 * 把二维码画到背景图上（静态图或 GIF，GIF 时逐帧生成到 qrGif 指向的文件）
 */
fun startGifRender(
    coroutineScope: CoroutineScope,
    context: Context,
    isLoading: MutableState<Boolean>,
    makeResult: MutableState<String>,
    renderResult: MutableState<RenderResult>,
    qrGif: MutableState<String>,
    qrBitmap: MutableState<Bitmap>,
    isQrCodeScreen: MutableState<Boolean>,
    backgroundBean: BackgroundBean
) {
    // isLoading is cleared only after the render result has been stored.
    isLoading.value = true
    coroutineScope.launch {
        val option = QrcodeUtils().generateBackgroundQrCode(context, makeResult.value, backgroundBean)
        val result = withContext(Dispatchers.IO) { RenderTaskCoroutine(option).run() }
        renderResult.value = result
        qrGif.value = result.gifOutputFile?.absolutePath ?: ""
        qrBitmap.value = result.bitmap
        isQrCodeScreen.value = true
        isLoading.value = false
    }
}

private fun saveGifToGallery(context: Context, gif: File, callback: ActionCallback) {
    val values = ContentValues().apply {
        put(MediaStore.Images.Media.DISPLAY_NAME, gif.name)
        put(MediaStore.Images.Media.MIME_TYPE, "image/gif")
        put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
    }
    val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
    // Saving fails if insert returns null, if openOutputStream returns null, or if anything throws
    // during the copy.
    val saved = uri != null && try {
        // copyTo returns a Long, so this is non-null exactly when the output stream was opened.
        context.contentResolver.openOutputStream(uri)?.use { out -> gif.inputStream().use { it.copyTo(out) } } != null
    } catch (e: Exception) {
        false
    }
    if (saved) callback.onSuccess() else callback.onFailure()
}

/** 图标画在二维码正中，边长为二维码的五分之一 */
private fun drawLogo(code: Bitmap, logo: Bitmap): Bitmap {
    // Canvas needs a mutable bitmap, and code may be immutable.
    val out = code.copy(Bitmap.Config.ARGB_8888, true)
    // The logo is stretched into a square of width / 5 at the centre. A 512-wide code gives side
    // 102 and left 205; for a square code, top is 205 too.
    val side = out.width / 5
    val left = (out.width - side) / 2
    val top = (out.height - side) / 2
    Canvas(out).drawBitmap(logo, null, Rect(left, top, left + side, top + side), null)
    return out
}

/** 取出包着的 Activity；不在 Activity 里时为 null */
fun Context.findActivity(): Activity? {
    var context: Context = this
    // This walks the baseContext chain and stops at the first Activity or at the first context
    // that is not a wrapper.
    while (context is ContextWrapper) {
        if (context is Activity) return context
        context = context.baseContext
    }
    return null
}
