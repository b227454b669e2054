/*
 * Keeps Compose-observable bitmap state for barcode screens and renders barcode images into
 * resultBitmap, which is the single output every generate method writes. Rendering goes through
 * BarCodeFormatMapper or BitmapUtils, either with the arguments passed in or with styling read
 * from a saved record. A saved record can instead point to a finished image URL or to a server
 * template fetched through MineRepository. Background images loaded from a URI or URL are kept in
 * backgroundBitmap, and the result is reported through eventFlow. Loads run on Dispatchers.IO, and
 * state writes happen back in the main-thread coroutine.
 */
package com.ellano.qrcodeapp.viewmodel

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.font.FontWeight
import androidx.lifecycle.viewModelScope
import app.barcode.event.BackgroundEvent
import app.model.BarCodeRecordGroupBean
import app.model.BarCodeTemplateBean as BarCodeTemplate
import com.google.zxing.BarcodeFormat
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.api.MineRepository
import com.ellano.qrcodeapp.utils.BitmapUtils
import com.ellano.qrcodeapp.utils.RequestParamsUtils
import com.ellano.qrcodeapp.utils.barcode.BarCodeFormatMapper
import com.ellano.qrcodeapp.viewmodel.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BitmapViewModel : BaseViewModel() {
    /**
     * Resolved on first use, so the repository is only created once a template request is made.
     */
    private val api by lazy { MineRepository.getInstance() }
    /**
     * Holds the image that composables show; a later call to any generate method replaces the
     * earlier result.
     */
    var qrBitmap by mutableStateOf<Bitmap?>(null)
    var resultBitmap by mutableStateOf<Bitmap?>(null)
    /**
     * Set only through updateBarcodeBitmap and copied into resultBitmap by showBarcodeBitmap.
     */
    var barcodeBitmap by mutableStateOf<Bitmap?>(null)
    /**
     * Filled by the background loaders and by the background branch of generateBarCodeWithRecord,
     * and set to null when a load fails.
     */
    var backgroundBitmap by mutableStateOf<Bitmap?>(null)
    /**
     * The backgroundBitmap parameter shadows the property of the same name, so this call never
     * changes the stored background. Colours are fixed resource ids here, and the barcode is drawn
     * over the supplied image.
     */
    fun generateBarCode(
        context: Context,
        content: String,
        format: BarcodeFormat,
        width: Int,
        height: Int,
        showText: Boolean,
        onlineTextSize: Float = 14f,
        fontWeight: FontWeight = FontWeight.Normal,
        secondTextContent: String = "",
        onlineTextColor: Int = R.color.black,
        backgroundBitmap: Bitmap, onlineTextColorFrom: Int? = null
    ) {
        resultBitmap = BarCodeFormatMapper.createBarCodeBitmap(
            context = context,
            content = content,
            format = format,
            width = width,
            height = height,
            showText = showText,
            foregroundColor = R.color.black,
            backgroundColor = R.color.black,
            whiteColor = R.color.transparency,
            backgroundBitmap = backgroundBitmap,
            onlineTextSize = onlineTextSize,
            onlineFontWeight = fontWeight,
            onlineTextContent = secondTextContent,
            onlineTextColor = onlineTextColor,
            user_upload_img_url = onlineTextColorFrom
        )
    }

    /**
     * Colour arguments are resource ids, not ARGB values. They are passed straight through
     * together with the card padding, radius and border settings.
     */
    fun generateBarCodeWithColors(
        context: Context,
        content: String,
        format: BarcodeFormat,
        width: Int,
        height: Int,
        showText: Boolean,
        foregroundColor: Int = R.color.black,
        backgroundColor: Int = R.color.black,
        whiteColor: Int = R.color.white,
        barcodeTextSize: Float = 14f,
        fontWeight: FontWeight = FontWeight.Normal,
        secondTextContent: String = "",
        onlineTextColor: Int = R.color.black,
        barcodeBgPadding: Float = 0f,
        barcodeBgRadius: Float = 0f,
        barcodeBgCodePadding: Float = 0.5f,
        barcodeBorderColor: Int = R.color.black
    ) {
        resultBitmap = BarCodeFormatMapper.createBarCodeBitmap(
            context = context,
            content = content,
            format = format,
            width = width,
            height = height,
            showText = showText,
            foregroundColor = foregroundColor,
            backgroundColor = backgroundColor,
            whiteColor = whiteColor,
            onlineTextSize = barcodeTextSize,
            onlineFontWeight = fontWeight,
            onlineTextContent = secondTextContent,
            onlineTextColor = onlineTextColor,
            barcodeBgPadding = barcodeBgPadding,
            barcodeBgRadius = barcodeBgRadius,
            barcodeBgCodePadding = barcodeBgCodePadding,
            barcodeBorderColor = barcodeBorderColor
        )
    }

    /**
     * Only the first entry of recordBean.list is used, so an empty list throws. Branches are tried
     * in this order: a non-empty zdy_tpl_url is loaded as the finished image, a non-zero tid
     * fetches a server template, and otherwise the barcode is styled from the record's own fields.
     */
    fun generateBarCodeWithRecord(context: Context, width: Int, height: Int, recordBean: BarCodeRecordGroupBean) {
        val record = recordBean.list[0]
        val selectedBarcodeFormat = BarCodeFormatMapper.getBarcodeFormat(record.bartype.toInt())
        val isTpl = record.zdy_tpl_url.isNotEmpty()
        if (isTpl) {
            // The download runs on the IO dispatcher, and the Compose state is then written on
            // Main. If the load gives null, the result is cleared.
            viewModelScope.launch(Dispatchers.IO) {
                val resultBitmap = BitmapUtils.loadBitmapFromUrl(record.zdy_tpl_url)
                withContext(Dispatchers.Main) {
                    this@BitmapViewModel.resultBitmap = resultBitmap
                }
            }
        } else if (record.tid != 0) {
            getBarCodeTemplateDetails(record.tid, context, record.content, width, height, selectedBarcodeFormat)
        } else {
            // Each colour string is prefixed with "#" and parsed by Color.parseColor, which throws
            // IllegalArgumentException on text it cannot read. An empty field gives null, which
            // leaves that colour to the mapper.
            val textColor = if (record.f_color.isNotEmpty())
                Color.parseColor("#" + record.f_color)
            else
                null
            val backgroundColor = if (record.b_color.isNotEmpty())
                Color.parseColor("#" + record.b_color)
            else
                null
            val whiteColor = if (record.w_color.isNotEmpty())
                Color.parseColor("#" + record.w_color)
            else
                null
            val borderColor = if (record.border_color.isNotEmpty())
                Color.parseColor("#" + record.border_color)
            else
                null
            // embedded_size is a percentage mapped onto a text size from 10 to 26
            val fontSize = record.embedded_size.toFloat() / 100 * 16f + 10f
            // Weight codes 0 to 3 map to increasing weights, and any other code falls back to
            // Normal.
            val fontWeight = when (record.embedded_weight) {
                0 -> FontWeight.W100
                1 -> FontWeight.Normal
                2 -> FontWeight.W600
                3 -> FontWeight.Bold
                else -> FontWeight.Normal
            }
            val isBg = record.bg_url.isNotEmpty()
            // On the background path only the content, the words and whiteColor reach the
            // renderer. If the image cannot be loaded, the let block is skipped and resultBitmap
            // keeps its previous value.
            if (isBg) {
                // Runs on the view model's main dispatcher, so only the download is moved to IO.
                viewModelScope.launch {
                    backgroundBitmap = withContext(Dispatchers.IO) { BitmapUtils.loadBitmapFromUrl(record.bg_url) }
                    backgroundBitmap?.let {
                        generateBarCode(
                            context = context,
                            content = record.content,
                            format = selectedBarcodeFormat,
                            width = width,
                            height = height,
                            showText = true,
                            secondTextContent = record.words,
                            backgroundBitmap = it,
                            onlineTextColorFrom = whiteColor
                        )
                    }
                }
            } else {
                // The record stores sizes as whole numbers divided by 100. For example, a
                // border_radius of 25 becomes 0.25.
                resultBitmap = BarCodeFormatMapper.createBarCodeBitmap(
                    context = context,
                    content = record.content,
                    format = selectedBarcodeFormat,
                    width = width,
                    height = height,
                    showText = true,
                    onlineTextSize = fontSize,
                    onlineFontWeight = fontWeight,
                    onlineTextContent = record.words,
                    barcodeBgPadding = record.border_size / 100f,
                    barcodeBgRadius = record.border_radius / 100f,
                    barcodeBgCodePadding = record.border_padding / 100f,
                    backgroundTransparency = textColor,
                    onlineTextColorFrom = backgroundColor,
                    user_upload_img_url = whiteColor,
                    barcodeBorderColorFrom = borderColor
                )
            }
        }
    }

    /**
     * Arguments are handed on in order to composeBarCodeCard's named parameters, and the composed
     * card becomes the result.
     */
    fun generateCompositeBarCode(
        context: Context,
        backGroundBitmap: Bitmap?,
        codeBitmap: Bitmap,
        animatedX: Float,
        barcodePadding: Long,
        barcodeCardColor: Float,
        barcodeCardRadius: Float,
        barcodeWritePadding: Long,
        barcodeWriteColor: Float,
        barcodeWriteTextSize: Float,
        textContent: String,
        barCodeText: Int
    ) {
        // Without a chosen background, a solid bitmap from BitmapUtils is used as the base.
        val barcodeBitmap = backGroundBitmap ?: BitmapUtils.createSolidBitmap()
        resultBitmap = BitmapUtils.composeBarCodeCard(
            context = context,
            barcodeBitmap = barcodeBitmap,
            compositeOffsetX = animatedX,
            extQrCodeImageWithCodeBitmap = codeBitmap,
            codePaddingLeft = barcodePadding,
            codeBgHeight = barcodeCardColor,
            codeBgRadius = barcodeCardRadius,
            codeBgTextSize = barcodeWritePadding,
            codeBgTextColor = barcodeWriteColor,
            codeBgTextPadding = barcodeWriteTextSize,
            codeBgTextY = textContent,
            codeBgText = barCodeText
        )
    }

    /**
     * A plain barcode without card styling is written straight into the result.
     */
    fun generateSimpleBarCode(context: Context, content: String, format: BarcodeFormat, width: Int, height: Int) {
        resultBitmap = BarCodeFormatMapper.createSimpleBarCode(context, content, format, width, height)
    }

    fun updateBarcodeBitmap(bitmap: Bitmap) {
        barcodeBitmap = bitmap
    }

    /**
     * A shared flow with no replay and no buffer, so an event emitted while nothing is collecting
     * is dropped. While collectors exist, emit suspends until they receive it.
     */
    private val mutableEventFlow = MutableSharedFlow<BackgroundEvent>()
    val eventFlow = mutableEventFlow.asSharedFlow()
    /**
     * Both background loaders end in exactly one event: GenerateBackground carrying the bitmap, or
     * ShowToast with a failure message.
     */
    fun generateLocalBackground(context: Context, uri: Uri) {
        viewModelScope.launch {
            backgroundBitmap = BitmapUtils.loadBitmapFromUri(context, uri)
            if (backgroundBitmap != null) {
                mutableEventFlow.emit(BackgroundEvent.GenerateBackground(backgroundBitmap!!))
            } else {
                mutableEventFlow.emit(BackgroundEvent.ShowToast("背景加载失败，请重试~"))
            }
        }
    }

    fun generateOnlineBackground(context: Context, url: String) {
        viewModelScope.launch {
            backgroundBitmap = withContext(Dispatchers.IO) { BitmapUtils.loadBitmapFromUrl(url) }
            if (backgroundBitmap != null) {
                mutableEventFlow.emit(BackgroundEvent.GenerateBackground(backgroundBitmap!!))
            } else {
                mutableEventFlow.emit(BackgroundEvent.ShowToast("背景加载失败，请重试~"))
            }
        }
    }

    /**
     * "#FF" is prefixed so that six-digit template colours are parsed as fully opaque. The
     * coloured barcode is built on the calling thread, and only applyTemplate runs inside the
     * coroutine.
     */
    fun generateTemplateBarCode(
        context: Context,
        content: String,
        format: BarcodeFormat,
        width: Int,
        height: Int,
        template: BarCodeTemplate
    ) {
        val backgroundColor = Color.parseColor("#FF" + template.t_bg_color)

        val textColor = Color.parseColor("#FF" + template.t_color_rgb)
        val codeBitmap = BarCodeFormatMapper.createColoredBarCode(context, content, format, width, height, textColor, backgroundColor)
        viewModelScope.launch {
            val finalBitmap = BarCodeFormatMapper.applyTemplate(context, codeBitmap, template)
            resultBitmap = finalBitmap
        }
    }

    /**
     * Builds the request parameters from tid plus the user fields added by RequestParamsUtils. On
     * success the returned template is passed to generateTemplateBarCode. On error, a default
     * barcode with text is rendered, so the screen still gets an image.
     */
    fun getBarCodeTemplateDetails(
        tid: Int,
        context: Context,
        content: String,
        width: Int,
        height: Int,
        selectedBarcodeFormat: BarcodeFormat
    ) {
        launchRequest({
            val params = HashMap<String, Any>().apply { put("tid", tid) }.run { RequestParamsUtils.addUserParams(this) }
            api.getBarTplDetail(
                params
            )
        }, success = { data ->
            generateTemplateBarCode(context, content, selectedBarcodeFormat, width, height, data)
        }, error = {
            resultBitmap = BarCodeFormatMapper.createBarCodeBitmap(
                context = context,
                content = content,
                format = selectedBarcodeFormat,
                width = width,
                height = height,
                showText = true
            )
        })
    }

    /**
     * If barcodeBitmap is still null, this clears the displayed result.
     */
    fun showBarcodeBitmap() {
        resultBitmap = barcodeBitmap
    }
}
