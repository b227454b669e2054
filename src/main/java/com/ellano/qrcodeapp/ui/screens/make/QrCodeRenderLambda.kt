/*
 * Builds the QR image for the current template and publishes it through qrBitmap. Callers run it
 * as a suspend function via invoke. There are three paths: a template with a qr_eye URL gets an
 * art QR built from its stickers; a compose URL containing "gif" is handed to startGifRender;
 * anything else gets a plain black-on-white code merged with the template image. The Lazy
 * utilities are created on first use. Only the plain path keeps a one-time copy of its first
 * result in oldQrBitmap.
 */
package com.ellano.qrcodeapp.ui.screens.make

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import androidx.compose.runtime.MutableState
import app.model.BackgroundBean
import app.model.TemplateBean
import com.ellano.qrcodeapp.utils.qrcode.QrcodeUtils
import com.github.sumimakito.awesomeqr.RenderResult
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.leo.libqrcode.chf.PersonalityQrcodeUtil
import kotlinx.coroutines.CoroutineScope

/**
 * 渲染二维码的Lambda函数
 */
class QrCodeRenderLambda(
    private val context: Context,
    private val modelBean: MutableState<TemplateBean>,
    private val coroutineScope: CoroutineScope,
    private val isLoading: MutableState<Boolean>,
    private val makeResult: MutableState<String>,
    private val renderResult: MutableState<RenderResult>,
    private val qrGif: MutableState<String>,
    private val qrBitmap: MutableState<Bitmap>,
    private val isQrCodeScreen: MutableState<Boolean>,
    private val qrCodeUtils: Lazy<QrcodeUtils>,
    private val isInitTemplate: MutableState<Boolean>,
    private val oldQrBitmap: MutableState<Bitmap>,
    private val personalityQrcodeUtil: Lazy<PersonalityQrcodeUtil>
) {

    /**
     * Expects makeResult to already hold the text to encode. Every path reads modelBean.value
     * again at each step rather than keeping a local copy.
     */
    suspend operator fun invoke() {
        // A non-empty qr_eye selects the art path. The eye bitmap is attached only to the first
        // sticker, and getOrNull skips this step when qr_art is empty.
        if (modelBean.value.qr_eye.isNotEmpty()) {
            //生成个性二维码
            modelBean.value.qr_art.getOrNull(0)?.setCodeEyeBitmap(
                qrCodeUtils.value.loadBitmapFromUrl(context, modelBean.value.qr_eye)
            )
            // Each sticker's bitmap is loaded from its img_url one after another, and the stickers
            // are changed in place. This must finish before createArtBitmap, which receives the
            // same list.
            modelBean.value.qr_art.forEachIndexed { index, sticker ->
                modelBean.value.qr_art[index].setBitmap(
                    qrCodeUtils.value.loadBitmapFromUrl(context, sticker.img_url)
                )
            }

            // Renders 512 px art with error-correction level M from makeResult and the prepared
            // stickers.
            var b = personalityQrcodeUtil.value.createArtBitmap(
                makeResult.value,
                512,
                true,
                ErrorCorrectionLevel.M,
                modelBean.value.qr_art,
                false
            )
            // The screen flag is raised before the optional composition step and before qrBitmap
            // is assigned.
            isQrCodeScreen.value = true

            // t_compose_url 非空时：对个性化二维码做合成后处理
            if (modelBean.value.t_compose_url.isNotEmpty()) {
                // If compounding returns null, the uncomposed art bitmap is kept.
                b = qrCodeUtils.value.compoundPersonalizedQrcode(
                    context,
                    b,
                    modelBean.value,
                ) ?: b
            }
            qrBitmap.value = b
        } else {
            //常规二维码
            if (modelBean.value.t_compose_url.contains("gif")) {
                // This is a substring test, so a URL ending in ".gif" and a URL with "gif"
                // anywhere in its path both take the GIF route.
                val backgroundBean = BackgroundBean(
                    0,
                    "test",
                    modelBean.value.t_compose_url
                )
                // On this path startGifRender gets the state objects itself; isInitTemplate and
                // oldQrBitmap are not touched here.
                startGifRender(
                    coroutineScope,
                    context,
                    isLoading,
                    makeResult,
                    renderResult,
                    qrGif,
                    qrBitmap,
                    isQrCodeScreen,
                    backgroundBean
                )
            } else {
                // Plain 512 px code with no quiet-zone margin, black modules on white.
                val qrcodeBitmap = qrcode.QrBitmapRenderer.Builder
                    .create(makeResult.value, 512)
                    .setWithoutMargin(true)
                    .setForegroundColor(Color.BLACK)
                    .setBackgroundColor(Color.WHITE)
                    .build()

                // Falls back to the bare code when template processing returns null.
                qrBitmap.value = qrCodeUtils.value.processTemplateImage(
                    context,
                    qrcodeBitmap,
                    modelBean.value
                ) ?: qrcodeBitmap
                // Runs only on the first plain render, so oldQrBitmap keeps that first result even
                // after later template changes.
                if (!isInitTemplate.value) {
                    oldQrBitmap.value = qrBitmap.value
                    isInitTemplate.value = true
                }
                isQrCodeScreen.value = true
            }
        }
    }

}
