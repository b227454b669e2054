/*
 * Beautifies a list of codes handed over by the previous screen and saves them as pictures. Style
 * choices live in remembered states owned by BarCodeBeautyPage, and any change to them reruns one
 * effect that asks BitmapViewModel to draw the first code. The preview shows that view model's
 * result, or, with a custom template, a live edit view recorded into a graphics layer.
 * Long-running collectors for the code, bitmap and payment view models start once and receive the
 * same state objects, so their writes show up in the page. On save, the lock check runs first,
 * then the ad codes are fetched and the states go to AdSaveCoroutine; saveBarCodeImage draws the
 * further codes like the preview, writes every picture to the album and then sends either an
 * upload or the make record to BarCodeViewModel.
 */
package com.ellano.qrcodeapp.ui.screens.barcode

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.layer.drawLayer
import androidx.compose.ui.graphics.rememberGraphicsLayer
import androidx.compose.ui.graphics.toAndroidRectF
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewmodel.compose.viewModel as composeViewModel
import androidx.navigation.NavHostController
import admodel.AdBean
import app.action.BarCodeAction
import app.action.PayIntent
import app.model.BackgroundBean
import app.model.BarCodeAddSingleRecordBean
import app.model.BarCodeTemplateBean as BarCodeTemplate
import beauty.BeautyType
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.ui.screens.barcode.view.BarCodeBeautyOptionView
import com.ellano.qrcodeapp.ui.screens.barcode.view.BarCodeCustomTemplateEditView
import com.ellano.qrcodeapp.ui.screens.barcode.view.BarCodeCustomTemplateView
import com.ellano.qrcodeapp.ui.screens.barcode.view.BarCodeEmbedView
import com.ellano.qrcodeapp.ui.screens.barcode.view.BarCodeFrameView
import com.ellano.qrcodeapp.ui.screens.barcode.view.BarCodeItemContent
import com.ellano.qrcodeapp.ui.screens.barcode.view.BarCodeTemplateView
import com.ellano.qrcodeapp.ui.widget.ToastUtils
import com.ellano.qrcodeapp.ui.widget.dialog.SaveSuccessDialog
import com.ellano.qrcodeapp.ui.widget.rememberLoadingDialogState
import com.ellano.qrcodeapp.ui.widget.showLoadingDialog
import com.ellano.qrcodeapp.utils.ActionCallback
import com.ellano.qrcodeapp.utils.BitmapUtils
import com.ellano.qrcodeapp.utils.barcode.BarCodeFormatMapper
import com.ellano.qrcodeapp.viewmodel.BarCodeViewModel
import com.ellano.qrcodeapp.viewmodel.BitmapViewModel
import com.ellano.qrcodeapp.viewmodel.PayViewModel
import com.google.zxing.BarcodeFormat
import config.AppConfig
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import repository.BarCodeRepository

/** Size, in pixels, of the bars that every code of the page is drawn with. */
private const val CODE_WIDTH = 600
/**
 * Every code except the custom template's is drawn at 600 by 200. The custom template's plain code
 * uses half of each, 300 by 100, and is scaled on screen.
 */
private const val CODE_HEIGHT = 200

/**
 * Beautifies the codes the input page hands on (bar_code_data, one code a line; bar_code_format;
 * template_id) and saves them: the preview shows the first code in the chosen template, colours,
 * text, embedded text style, frame and background, or on a custom template. Saving waits for the
 * ad (position 3) and is refused while a paid template is locked.
 */
@Composable
fun BarCodeBeautyPage(navController: NavHostController, viewModel: PayViewModel) {
    val context = LocalContext.current
    val barCodeViewModel: BarCodeViewModel = composeViewModel()
    val bitmapViewModel: BitmapViewModel = composeViewModel()
    val coroutineScope = rememberCoroutineScope()
    // The previous back stack entry's saved state carries the input. With no such entry every read
    // falls back: no codes, CODE_128 and template id 0.
    val handed = navController.previousBackStackEntry?.savedStateHandle
    // Held as a state because the event and bitmap collectors receive this very state object. An
    // empty string still gives one empty line, so codes[0] below always exists.
    val codeData = remember { mutableStateOf(handed?.get<String>("bar_code_data").orEmpty()) }
    val barCodeFormat = remember { handed?.get<BarcodeFormat>("bar_code_format") ?: BarcodeFormat.CODE_128 }
    val templateId = remember { handed?.get<Int>("template_id") ?: 0 }
    // Recomputed on every recomposition from codeData. "a\nb" gives two codes, and the title shows
    // the count only when there is more than one.
    val codes = codeData.value.lines()

    // A tid of 0 means no template everywhere on this page: the style effect, the save and the
    // make record all test for it.
    val templateCurrent = remember { mutableStateOf(BarCodeTemplate()) }
    // The preview and the save both read the bitmap view model's result bitmap through this one
    // state.
    val barCodeBitmap = remember { derivedStateOf { bitmapViewModel.resultBitmap } }
    val isSaveSuccessVisible = remember { mutableStateOf(false) }
    // 自定义模板与剪裁好的背景在剪裁页回来后仍保留
    val hasCustomTemplate = rememberSaveable { mutableStateOf(false) }
    // Set true by either background source and false by the delete action. The style effect and
    // the save both check it before they check the template.
    val hasBackground = remember { mutableStateOf(false) }
    // Only one of the two background sources is kept, because choosing one clears the other. The
    // save uploads a local picture but only records an online background's URL.
    val backgroundLocalCurrent = remember { mutableStateOf<Uri?>(null) }
    val backgroundCurrent = remember { mutableStateOf<BackgroundBean?>(null) }
    val exColor = remember { mutableIntStateOf(R.color.black) }
    val bgColor = remember { mutableIntStateOf(R.color.white) }
    val textColor = remember { mutableIntStateOf(R.color.black) }
    // Percent of the embedded text size. The drawn size is percent / 100 × 16 + 10, so the default
    // 25 gives 14.
    val embedTextFontSizePercent = remember { mutableIntStateOf(25) }
    val embedTextFontWeight = remember { mutableStateOf(FontWeight.Normal) }
    val frameColor = remember { mutableIntStateOf(R.color.black) }
    val textContent = remember { mutableStateOf("") }
    // Frame size, radius and inner space are fractions that the make record stores times 100, so
    // the default 0.5 of frameEmpty is recorded as 50.
    val frameSize = remember { mutableFloatStateOf(0f) }
    val frameRadius = remember { mutableFloatStateOf(0f) }
    val frameEmpty = remember { mutableFloatStateOf(0.5f) }
    val customBackground = rememberSaveable { mutableStateOf<Uri?>(null) }
    // Null shows the option list. Any other value shows that option's panel, titled by panelTitle,
    // until the done text sets it back to null.
    val panel = remember { mutableStateOf<BeautyType?>(null) }
    val panelTitle = remember { mutableStateOf("") }
    val loadingState = rememberLoadingDialogState()
    // orderState, customIndex and payTemplateId are written here or in onPay and are shared with
    // the payment collectors, which receive the state objects.
    val orderState = remember { mutableStateOf("") }
    val customIndex = remember { mutableIntStateOf(0) }
    val payTemplateId = remember { mutableIntStateOf(0) }
    // Holds the last drawing of the custom template edit view; the save turns it into the picture
    // that is stored.
    val customLayer = rememberGraphicsLayer()
    // Where the code's picture stands in customLayer's picture: a batch's further codes are put there
    val customCodeRect = remember { mutableStateOf(Rect.Zero) }
    val density = LocalDensity.current

    // Template details are requested only when an id was handed on. The answer comes back through
    // eventFlow to BarCodeEventCollector, which receives templateCurrent.
    LaunchedEffect(Unit) {
        if (templateId != 0) barCodeViewModel.onAction(BarCodeAction.BarCodeTemplateDetails(templateId))
    }
    // Keyed on Unit, each of these collectors starts once and runs for as long as the page stays
    // in composition.
    LaunchedEffect(Unit) {
        barCodeViewModel.eventFlow.collect(BarCodeEventCollector(barCodeViewModel, barCodeFormat, codeData, templateCurrent))
    }
    LaunchedEffect(Unit) {
        bitmapViewModel.eventFlow.collect(
            BitmapResultCollector(bitmapViewModel, context, barCodeFormat, CODE_WIDTH, CODE_HEIGHT, codeData, hasBackground, textContent, embedTextFontSizePercent)
        )
    }
    // Payment UI events and pay result events are collected separately, and both collectors share
    // orderState and the loading dialog state.
    LaunchedEffect(Unit) {
        viewModel.uiEvents.collect(
            PaymentEventCollector(context, viewModel, loadingState, barCodeViewModel, orderState, customIndex, hasCustomTemplate, payTemplateId)
        )
    }
    LaunchedEffect(Unit) {
        viewModel.wechatEvents.collect(PayResultCollector(loadingState, context, viewModel, orderState))
    }
    // Every change of style draws the first code again; with a background the picture already
    // loaded is used, and a template draws the code in the template's colours on its picture.
    LaunchedEffect(
        exColor.intValue, bgColor.intValue, textColor.intValue, embedTextFontSizePercent.intValue,
        embedTextFontWeight.value, frameColor.intValue, textContent.value, frameSize.floatValue,
        frameRadius.floatValue, frameEmpty.floatValue, templateCurrent.value, hasBackground.value
    ) {
        // Read on each run rather than used as a key, so this effect reruns only when one of the
        // listed style states changes.
        val background = bitmapViewModel.backgroundBitmap
        when {
            // The order of the cases sets precedence: a loaded background wins over a template,
            // and a template wins over the plain colours. On a background only the text is passed
            // on, not the colours, font or frame.
            hasBackground.value && background != null -> bitmapViewModel.generateBarCode(
                context, codes[0], barCodeFormat, CODE_WIDTH, CODE_HEIGHT, false,
                secondTextContent = textContent.value, backgroundBitmap = background
            )
            // A background that is chosen but not loaded yet draws nothing, so the preview keeps
            // its last picture.
            hasBackground.value -> {}
            templateCurrent.value.tid != 0 -> bitmapViewModel.generateTemplateBarCode(
                context, codes[0], barCodeFormat, CODE_WIDTH, CODE_HEIGHT, templateCurrent.value
            )
            else -> bitmapViewModel.generateBarCodeWithColors(
                context, codes[0], barCodeFormat, CODE_WIDTH, CODE_HEIGHT, true,
                foregroundColor = exColor.intValue,
                backgroundColor = bgColor.intValue,
                whiteColor = bgColor.intValue,
                barcodeTextSize = embedTextFontSizePercent.intValue / 100f * 16f + 10f,
                fontWeight = embedTextFontWeight.value,
                secondTextContent = textContent.value,
                onlineTextColor = textColor.intValue,
                barcodeBgPadding = frameSize.floatValue,
                barcodeBgRadius = frameRadius.floatValue,
                barcodeBgCodePadding = frameEmpty.floatValue,
                barcodeBorderColor = frameColor.intValue
            )
        }
    }

    // A cancelled pick returns null and leaves everything as it was. A picked picture replaces any
    // online background and starts loading the local one.
    val backgroundLauncher = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri: Uri? ->
        uri?.let {
            backgroundLocalCurrent.value = it
            backgroundCurrent.value = null
            hasBackground.value = true
            bitmapViewModel.generateLocalBackground(context, it)
        }
    }

    // Children of this Box are layered in order: the page column first, then the loading dialog
    // and the save success dialog above it.
    Box(modifier = Modifier.fillMaxSize().background(colorResource(R.color.blue_E9FCFE))) {
        Column(modifier = Modifier.fillMaxSize()) {
            Row(
                modifier = Modifier.fillMaxWidth().height(90.dp).padding(top = 40.dp, end = 20.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(modifier = Modifier.clickable { navController.popBackStack() }) {
                    BarCodeInputPageSingletons.backButtonContent()
                }
                Spacer(modifier = Modifier.weight(1f))
                Text(
                    text = if (codes.size > 1) "条形码美化（共${codes.size}个）" else "条形码美化",
                    color = colorResource(R.color.black_202020), fontSize = 16.sp, fontWeight = FontWeight.W500
                )
                Spacer(modifier = Modifier.weight(1f))
                Text(
                    text = "保存",
                    modifier = Modifier.clickable(remember { MutableInteractionSource() }, null) {
                        // A template bought on this page is marked in the view model's list.
                        val template = barCodeViewModel.uiStateFlow.value.barCodeTemplate
                            .firstOrNull { it.tid == templateCurrent.value.tid } ?: templateCurrent.value
                        // A template is locked only when all three conditions hold: it needs VIP,
                        // it is not bought and the user is not VIP. A locked template stops the
                        // save with a toast before anything is drawn or fetched.
                        if (template.need_vip == 1 && template.isbuy == 0 && !AppConfig.isVip()) {
                            ToastUtils.showToast(context, "请先解锁该模板")
                            return@clickable
                        }
                        coroutineScope.launch {
                            // For a custom template, the stored picture must match what the edit
                            // view shows, text and background included. The layer is therefore
                            // turned into a bitmap and set as the result before it is handed on.
                            if (hasCustomTemplate.value) {
                                bitmapViewModel.resultBitmap = customLayer.toImageBitmap().asAndroidBitmap()
                            }
                            // Ad codes are fetched for position 3. When the repository gives
                            // nothing, a bean with every code null is passed on instead.
                            val adLocalBean = Ref.ObjectRef<AdBean?>()
                            adLocalBean.element = BarCodeRepository.getAdCodes(3)
                                ?.run { AdBean(elnoto_code, csj_code, ks_code, ylh_code, jh_code) }
                                ?: AdBean(null, null, null, null, null)
                            // AdSaveCoroutine receives the ad bean together with the same states
                            // and values that saveBarCodeImage takes.
                            AdSaveCoroutine(
                                context, adLocalBean, barCodeViewModel, templateCurrent, barCodeBitmap,
                                isSaveSuccessVisible, barCodeFormat, hasCustomTemplate, hasBackground,
                                backgroundLocalCurrent, backgroundCurrent, exColor, bgColor, textColor,
                                embedTextFontSizePercent, embedTextFontWeight, frameColor, codeData,
                                textContent, frameSize, frameRadius, frameEmpty, customCodeRect
                            )
                        }
                    },
                    color = colorResource(R.color.pink_FF2E97), fontSize = 16.sp, fontWeight = FontWeight.Bold
                )
            }
            Box(
                modifier = Modifier.fillMaxWidth().weight(1f).padding(20.dp),
                contentAlignment = Alignment.Center
            ) {
                val preview = barCodeBitmap.value
                if (hasCustomTemplate.value) {
                    // The plain code is drawn at half size once per first code and kept across
                    // recompositions. When createSimpleBarCode gives null, nothing is shown.
                    val plain = remember(codes[0]) {
                        BarCodeFormatMapper.createSimpleBarCode(context, codes[0], barCodeFormat, CODE_WIDTH / 2, CODE_HEIGHT / 2)
                    }
                    if (plain != null) {
                        // Recording the content into customLayer and then drawing that layer puts
                        // on screen the same drawing the save later turns into a bitmap.
                        Box(modifier = Modifier.drawWithContent {
                            customLayer.record { this@drawWithContent.drawContent() }
                            drawLayer(customLayer)
                        }) {
                            BarCodeCustomTemplateEditView(
                                backgroundBitmap = customBackground.value?.let { remember(it) { BitmapUtils.loadBitmapFromUri(context, it) } },
                                barCode = plain,
                                textContent = textContent.value,
                                textColor = textColor.intValue,
                                onTextClear = { textContent.value = "" },
                                onTextInput = { panel.value = BeautyType.TEXT; panelTitle.value = "文字" },
                                // The view's content starts inside its 20dp padding, the picture inside the code's 1dp border.
                                onCustomChange = { codeTopLeft, codeScale, _, _, _, _ ->
                                    customCodeRect.value = with(density) {
                                        // Example at density 2: codeTopLeft (30, 40) px becomes
                                        // (70, 80), and the 300×100 code at scale 1.5 becomes
                                        // 450×150 px. Deflating by 1.5 × 2 = 3 px gives a rect
                                        // from (73, 83) to (517, 227).
                                        Rect(codeTopLeft + Offset(20.dp.toPx(), 20.dp.toPx()), Size(plain.width * codeScale, plain.height * codeScale))
                                            .deflate(codeScale * 1.dp.toPx())
                                    }
                                },
                            )
                        }
                    }
                } else if (preview != null) {
                    // Outside the custom template, the preview is the bitmap view model's last
                    // result, shown at full width. Before the first result arrives, nothing is
                    // shown.
                    Image(
                        bitmap = preview.asImageBitmap(),
                        contentDescription = "条形码",
                        modifier = Modifier.fillMaxWidth()
                    )
                }
            }
            // The area below the preview depends on panel. When it is null, it shows the toggle
            // and the option list; otherwise it shows a title bar, the done text and the chosen
            // panel.
            when (panel.value) {
                null -> Column {
                    Text(
                        text = if (hasCustomTemplate.value) "取消自定义模板" else "自定义模板",
                        modifier = Modifier
                            .align(Alignment.End)
                            .padding(end = 20.dp, bottom = 8.dp)
                            .clickable { hasCustomTemplate.value = !hasCustomTemplate.value },
                        color = colorResource(R.color.pink_FF2E97), fontSize = 14.sp
                    )
                    if (hasCustomTemplate.value) {
                        // Picking a background stores its URI for the edit view. The text choice
                        // opens the shared text panel, whose input also feeds the custom
                        // template's text.
                        BarCodeCustomTemplateView(
                            navController,
                            onBgCheck = { uri -> customBackground.value = uri },
                            onTextCheck = { panel.value = BeautyType.TEXT; panelTitle.value = "文字" }
                        )
                    } else {
                        // The option list reports the type and title of the tapped option, which
                        // opens that option's panel.
                        BarCodeBeautyOptionView(barCodeViewModel) { type, title ->
                            panel.value = type
                            panelTitle.value = title
                        }
                    }
                }
                else -> Column(modifier = Modifier.background(Color.White)) {
                    Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 12.dp)) {
                        Text(text = panelTitle.value, color = colorResource(R.color.black_1d1d1f), fontSize = 16.sp, fontWeight = FontWeight.Bold)
                        Spacer(modifier = Modifier.weight(1f))
                        Text(
                            text = "完成",
                            modifier = Modifier.clickable { panel.value = null },
                            color = colorResource(R.color.pink_FF2E97), fontSize = 15.sp
                        )
                    }
                    // This branch runs only when panel is not null. onPay resets customIndex,
                    // remembers the template being paid for and shows the loading dialog before
                    // asking for the pay config; the answer arrives on uiEvents.
                    BeautyPanel(
                        panel.value!!, navController, barCodeViewModel, bitmapViewModel, templateCurrent, hasBackground,
                        backgroundCurrent, backgroundLocalCurrent, backgroundLauncher, exColor, textContent,
                        embedTextFontSizePercent, embedTextFontWeight, frameColor, frameSize, frameRadius, frameEmpty,
                        onPay = { payType, tid ->
                            customIndex.intValue = 0
                            payTemplateId.intValue = tid
                            loadingState.show()
                            viewModel.dispatchAction(PayIntent.GetAliPayConfig(payType, tid))
                        }
                    )
                }
            }
        }
        // Drawn after the page column so it sits on top; onPay and the payment collectors show and
        // hide it through loadingState.
        showLoadingDialog(loadingState)
        if (isSaveSuccessVisible.value) {
            SaveSuccessDialog { isSaveSuccessVisible.value = false }
        }
    }
}

/** The panel of one beautify option. */
@Composable
private fun BeautyPanel(
    type: BeautyType,
    navController: NavHostController,
    barCodeViewModel: BarCodeViewModel,
    bitmapViewModel: BitmapViewModel,
    templateCurrent: MutableState<BarCodeTemplate>,
    hasBackground: MutableState<Boolean>,
    backgroundCurrent: MutableState<BackgroundBean?>,
    backgroundLocalCurrent: MutableState<Uri?>,
    backgroundLauncher: androidx.activity.compose.ManagedActivityResultLauncher<androidx.activity.result.PickVisualMediaRequest, Uri?>,
    exColor: MutableIntState,
    textContent: MutableState<String>,
    embedTextFontSizePercent: MutableIntState,
    embedTextFontWeight: MutableState<FontWeight>,
    frameColor: MutableIntState,
    frameSize: MutableFloatState,
    frameRadius: MutableFloatState,
    frameEmpty: MutableFloatState,
    onPay: (payType: Int, tid: Int) -> Unit,
) {
    val context = LocalContext.current
    when (type) {
        // Cancelling sets the empty template back, which sends the style effect to the plain
        // colour branch. Checking a template updates the view model's selection by index as well
        // as the template used for drawing. Buying goes through onPay with the config's pay type.
        BeautyType.TEMPLATE -> BarCodeTemplateView(
            model = barCodeViewModel,
            onTemplateCancel = { templateCurrent.value = BarCodeTemplate() },
            onTemplateCheck = { index, template ->
                barCodeViewModel.onAction(BarCodeAction.BarCodeTemplateCheck(index))
                templateCurrent.value = template
            },
            onPayTemplate = { config, _, tid -> onPay(config.paytype, tid) },
            onTemplateSelect = { _, _, _ -> },
            onToVip = { navController.navigate("vip_center") }
        )
        BeautyType.COLOR -> {
            // The frame colour list is loaded each time the colour panel enters composition, and
            // is then read from the view model as it stands.
            LaunchedEffect(Unit) { barCodeViewModel.loadFrameColors() }
            val colors = barCodeViewModel.frameColors
            LazyVerticalGrid(
                columns = GridCells.Fixed(9),
                modifier = Modifier.fillMaxWidth().padding(20.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp),
                horizontalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                // Each cell draws a 2dp ring, gray when the colour is selected and the colour
                // itself otherwise, so only the selected cell looks ringed.
                items(colors.size) { index ->
                    Box(
                        modifier = Modifier
                            .aspectRatio(1f)
                            .background(colorResource(if (colors[index].isSelected) R.color.gray_D9D9D9 else colors[index].color), RoundedCornerShape(4.dp))
                            .padding(2.dp)
                            .background(colorResource(colors[index].color), RoundedCornerShape(4.dp))
                            .clickable {
                                // This list sets exColor, the bars' colour. The frame's own colour
                                // is set through the frame panel's onColorCheck.
                                barCodeViewModel.selectFrameColor(index)
                                exColor.intValue = colors[index].color
                            }
                    )
                }
            }
        }
        BeautyType.TEXT -> Box(
            modifier = Modifier.fillMaxWidth().padding(20.dp)
                .background(colorResource(R.color.gray_f1f1f1), RoundedCornerShape(10.dp)).padding(16.dp)
        ) {
            // Typing writes straight into textContent, which is a key of the style effect, so each
            // keystroke redraws the preview.
            BasicTextField(
                value = textContent.value,
                onValueChange = { textContent.value = it },
                modifier = Modifier.fillMaxWidth(),
                textStyle = TextStyle(color = colorResource(R.color.black_1d1d1f), fontSize = 15.sp)
            )
            // The hint sits in the same Box over the empty field and disappears with the first
            // character.
            if (textContent.value.isEmpty()) {
                Text(text = "请输入文字", color = colorResource(R.color.gray_8e8e8f), fontSize = 15.sp)
            }
        }
        // A fraction of 0.25 is stored as 25 and drawn at size 14. toInt truncates, so 0.339
        // becomes 33. The synced style change is ignored.
        BeautyType.EMBED -> BarCodeEmbedView(
            onFontStyleChange = { fraction, _, weight ->
                embedTextFontSizePercent.intValue = (fraction * 100).toInt()
                embedTextFontWeight.value = weight
            },
            onSyncStyleChange = {}
        )
        // The three frame values are stored exactly as the view reports them, and the save records
        // each one times 100.
        BeautyType.FRAME -> BarCodeFrameView(
            viewModel = barCodeViewModel,
            onFrameChange = { size, radius, empty ->
                frameSize.floatValue = size
                frameRadius.floatValue = radius
                frameEmpty.floatValue = empty
            },
            onColorCheck = { frameColor.intValue = barCodeViewModel.selectedFrameColor }
        )
        BeautyType.BACKGROUND -> {
            val state = barCodeViewModel.uiStateFlow.collectAsState()
            // The background list is requested each time this panel enters composition.
            LaunchedEffect(Unit) { barCodeViewModel.onAction(BarCodeAction.BarCodeBackground(0)) }
            // Delete clears both sources and the selection (index -1), so the style effect draws
            // the template or plain colours again. Tapping an online background selects it, drops
            // any local picture and starts loading its URL.
            val item = BarCodeItemContent(
                onDelete = {
                    hasBackground.value = false
                    backgroundCurrent.value = null
                    backgroundLocalCurrent.value = null
                    barCodeViewModel.selectBackground(-1)
                },
                launcher = backgroundLauncher,
                onItemClick = { index, bean ->
                    barCodeViewModel.selectBackground(index)
                    backgroundCurrent.value = bean
                    backgroundLocalCurrent.value = null
                    hasBackground.value = true
                    bitmapViewModel.generateOnlineBackground(context, bean.bg_url)
                },
                state = state
            )
            LazyVerticalGrid(
                columns = GridCells.Fixed(5),
                modifier = Modifier.fillMaxWidth().height(240.dp).padding(20.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Two more cells than there are backgrounds are laid out, and each index is handed
                // to item.Item.
                items(state.value.barCodeBackground.size + 2) { item.Item(this, it) }
            }
        }
    }
}

/** Six hex digits of a colour resource, as the make records keep colours. */
private fun hexOf(context: Context, colorRes: Int): String =
    String.format("%06X", ContextCompat.getColor(context, colorRes) and 0xFFFFFF)

/**
 * Saves the preview (and, for a batch, every further code drawn as the preview is: in the custom
 * template's picture at the code's place, on the same background or template picture, or in the
 * same colours, text and frame) to the album, then
 * records the make on the server: a custom template or a background picked from the phone is
 * uploaded first and the record made when the upload answers (BarCodeEventCollector).
 */
suspend fun saveBarCodeImage(
    viewModel: BarCodeViewModel,
    templateCurrent: MutableState<BarCodeTemplate>,
    barCodeBitmap: State<Bitmap?>,
    context: Context,
    isSaveSuccessVisible: MutableState<Boolean>,
    barCodeFormat: BarcodeFormat,
    hasCustomTemplate: MutableState<Boolean>,
    hasBackground: MutableState<Boolean>,
    backgroundLocalCurrent: MutableState<Uri?>,
    backgroundCurrent: MutableState<BackgroundBean?>,
    exColor: MutableIntState,
    bgColor: MutableIntState,
    textColor: MutableIntState,
    embedTextFontSizePercent: MutableIntState,
    embedTextFontWeight: MutableState<FontWeight>,
    frameColor: MutableIntState,
    codeData: MutableState<String>,
    textContent: MutableState<String>,
    frameSize: MutableFloatState,
    frameRadius: MutableFloatState,
    frameEmpty: MutableFloatState,
    customCodeRect: State<Rect>,
) {
    // Without a preview, nothing is saved or recorded.
    val preview = barCodeBitmap.value ?: return
    // The same text size formula as the preview, so 25 percent gives 14.
    val fontSize = embedTextFontSizePercent.intValue / 100f * 16f + 10f
    // The first line is the preview itself. A single code leaves this list empty, so only the
    // preview is saved.
    val further = codeData.value.lines().drop(1)
    val template = templateCurrent.value
    // The background is loaded again only when further codes need it, a background is on and no
    // custom template is in use. The local URI wins over the online URL, and loading runs on the
    // IO dispatcher.
    val background = if (further.isEmpty() || !hasBackground.value || hasCustomTemplate.value) null else withContext(Dispatchers.IO) {
        backgroundLocalCurrent.value?.let { BitmapUtils.loadBitmapFromUri(context, it) }
            ?: backgroundCurrent.value?.let { BitmapUtils.loadBitmapFromUrl(it.bg_url) }
    }
    // mapNotNull leaves out any code that gives no bitmap, so images can hold fewer pictures than
    // there are codes.
    val images = listOf(preview) + further.mapNotNull {
        // Each further code is scaled into customCodeRect on a mutable ARGB_8888 copy of the
        // preview. It covers the first code in the same place, and the preview itself is left
        // unchanged.
        if (hasCustomTemplate.value) return@mapNotNull BarCodeFormatMapper.createSimpleBarCode(
            context, it, barCodeFormat, CODE_WIDTH / 2, CODE_HEIGHT / 2
        )?.let { code ->
            preview.copy(Bitmap.Config.ARGB_8888, true).also { picture ->
                android.graphics.Canvas(picture).drawBitmap(code, null, customCodeRect.value.toAndroidRectF(), null)
            }
        }
        // On a background, the code is drawn in black on transparent with only the text; the
        // colours, font and frame don't apply, just as in the preview.
        if (background != null) return@mapNotNull BarCodeFormatMapper.createBarCodeBitmap(
            context, it, barCodeFormat, CODE_WIDTH, CODE_HEIGHT, false, R.color.black, R.color.black,
            R.color.transparency, background, onlineTextContent = textContent.value
        )
        // The template's colours are six hex digits given an opaque alpha, so "1D1D1F" becomes
        // "#FF1D1D1F". Any string parseColor cannot read throws here.
        if (template.tid != 0) return@mapNotNull BarCodeFormatMapper.applyTemplate(
            context, BarCodeFormatMapper.createColoredBarCode(
                context, it, barCodeFormat, CODE_WIDTH, CODE_HEIGHT,
                android.graphics.Color.parseColor("#FF" + template.t_color_rgb),
                android.graphics.Color.parseColor("#FF" + template.t_bg_color)
            ), template
        )
        // Plain colours take the same style states as the preview's colour branch, passed under
        // the online* parameter names.
        BarCodeFormatMapper.createBarCodeBitmap(
            context, it, barCodeFormat, CODE_WIDTH, CODE_HEIGHT, true,
            foregroundColor = exColor.intValue, backgroundColor = bgColor.intValue, whiteColor = bgColor.intValue,
            onlineTextSize = fontSize, onlineFontWeight = embedTextFontWeight.value,
            onlineTextContent = textContent.value, onlineTextColor = textColor.intValue,
            barcodeBgPadding = frameSize.floatValue, barcodeBgRadius = frameRadius.floatValue,
            barcodeBgCodePadding = frameEmpty.floatValue, barcodeBorderColor = frameColor.intValue
        )
    }
    // saved counts success callbacks, and the steps below run only when it equals the number of
    // images.
    var saved = 0
    images.forEach {
        BitmapUtils.saveBitmapToGallery(context, it, object : ActionCallback {
            override fun onSuccess() {
                saved++
            }

            override fun onFailure() {}
        })
    }
    // If any image did not report success, a toast is shown and neither the template count nor the
    // record is sent.
    if (saved < images.size) {
        ToastUtils.showToast(context, "保存失败，请稍后重试~")
        return
    }
    isSaveSuccessVisible.value = true
    // A template's use is counted only for a tid other than 0, and only after the success dialog
    // is shown.
    val tid = templateCurrent.value.tid
    if (tid != 0) viewModel.onAction(BarCodeAction.BarCodeTemplateCount(tid))
    val localBackground = backgroundLocalCurrent.value
    // Only one request is sent: a custom template is uploaded as a PNG, otherwise a local
    // background is uploaded, and only failing both is the record made here. Colours are stored as
    // six hex digits, so 0xFF1D1D1F gives "1D1D1F". The weight is its index among W100, Normal,
    // W600 and Bold, with any other weight giving 0, and the frame values are stored times 100.
    when {
        hasCustomTemplate.value -> {
            val file = File(context.cacheDir, "bar_code_template_${System.currentTimeMillis()}.png")
            // PNG is lossless, so the quality of 100 is ignored. The millisecond time in the name
            // gives each save a new cache file.
            file.outputStream().use { preview.compress(Bitmap.CompressFormat.PNG, 100, it) }
            viewModel.onAction(BarCodeAction.UploadCustomTemplate(context, Uri.fromFile(file)))
        }
        // Only a local background is uploaded; an online one goes into the record's bg_url in the
        // last case.
        hasBackground.value && localBackground != null ->
            viewModel.onAction(BarCodeAction.UploadCustomBackground(context, localBackground))
        else -> viewModel.onAction(
            BarCodeAction.BarCodeAddSingleRecord(
                BarCodeAddSingleRecordBean(
                    codeData.value,
                    BarCodeFormatMapper.toTypeId(barCodeFormat),
                    tid = tid,
                    w_color = hexOf(context, bgColor.intValue),
                    words = textContent.value,
                    bg_url = if (hasBackground.value) backgroundCurrent.value?.bg_url.orEmpty() else "",
                    f_color = hexOf(context, exColor.intValue),
                    b_color = hexOf(context, bgColor.intValue),
                    embedded_size = embedTextFontSizePercent.intValue,
                    embedded_weight = listOf(FontWeight.W100, FontWeight.Normal, FontWeight.W600, FontWeight.Bold)
                        .indexOf(embedTextFontWeight.value).coerceAtLeast(0),
                    border_size = (frameSize.floatValue * 100).toInt(),
                    border_radius = (frameRadius.floatValue * 100).toInt(),
                    border_padding = (frameEmpty.floatValue * 100).toInt(),
                    border_color = hexOf(context, frameColor.intValue)
                )
            )
        )
    }
}
