/*
 * Builds personalized QR images in two ways: it draws a QR bitmap, scaled and rotated, onto a
 * template or a blank canvas at template coordinates, and it prepares awesomeqr RenderOption
 * objects whose background is a still bitmap or a GIF. Images given as URLs are loaded through
 * loadBitmapFromUrl with Coil, and GIF backgrounds are first downloaded and then copied into cache
 * by FileUtils. The class holds no state, so its methods can be called in any order, but the
 * suspend ones must run in a coroutine.
 */
package com.ellano.qrcodeapp.utils.qrcode

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import coil.Coil
import coil.request.ImageRequest
import coil.request.SuccessResult
import com.ellano.qrcodeapp.utils.BitmapUtils
import com.ellano.qrcodeapp.utils.FileUtils
import app.model.BackgroundBean
import app.model.TemplateBean
import com.github.sumimakito.awesomeqr.option.RenderOption
import com.github.sumimakito.awesomeqr.option.background.GifBackground
import com.github.sumimakito.awesomeqr.option.background.StillBackground
import com.github.sumimakito.awesomeqr.option.color.Color as RenderColor
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import java.io.File

class QrcodeUtils {

    /**
     * Returns the QR drawn onto the t_compose_url template, or null only when a step throws.
     */
    suspend fun compoundPersonalizedQrcode(context: Context, qrcode: Bitmap, modelBean: TemplateBean): Bitmap? {
        try {
            // 加载模板
            val template = loadBitmapFromUrl(context, modelBean.t_compose_url)
            // 计算二维码尺寸
            var qrSize = (modelBean.t_width * modelBean.t_sizeratio).toInt()
            // When the template fails to load, a white canvas the size of the QR is used and
            // qrSize is reset to its width, so the QR covers that canvas while the t_xaxis and
            // t_yaxis offsets still apply.
            val resultBitmap = if (template == null) {
                // 若加载失败，就生成纯色背景底板，二维码宽度与底板一致
                val templateBitmap =
                    Bitmap.createBitmap(qrcode.width, qrcode.height, Bitmap.Config.ARGB_8888)
                templateBitmap.eraseColor(android.graphics.Color.WHITE)
                qrSize = qrcode.width
                templateBitmap
            } else {
                // Canvas needs a mutable bitmap, and copying also keeps the drawing off the bitmap
                // the loader returned.
                template.copy(Bitmap.Config.ARGB_8888, true)
            }
            val canvas = Canvas(resultBitmap)
            val scaledMain = Bitmap.createScaledBitmap(qrcode, qrSize, qrSize, true)
            val rotatedMain = rotateBitmap(scaledMain, modelBean.t_angle)
            // Rotation enlarges the bounding box, so half of the growth is subtracted to keep the
            // centre at axis + qrSize / 2; for example qrSize 200 at 45° gives about 283 pixels,
            // so left = t_xaxis + 100 - 141 = t_xaxis - 41.
            val left = modelBean.t_xaxis + qrSize / 2 - rotatedMain.width / 2
            val top = modelBean.t_yaxis + qrSize / 2 - rotatedMain.height / 2
            canvas.drawBitmap(rotatedMain, left.toFloat(), top.toFloat(), null)
            return resultBitmap
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Settings shared by both RenderOption builders: a 512 px code, error correction level M, no
     * border, black dark modules, and -1, which is opaque white as an ARGB int, for light modules
     * and background.
     */
    fun createRenderOptions(url: String): RenderOption {
        val collageOptions = RenderOption().apply {
            content = url
            size = 512
            borderWidth = 0
            ecl = ErrorCorrectionLevel.M
            patternScale = 0.35f
            roundedPatterns = false
            clearBorder = false
            color = RenderColor().apply {
                light = -1
                dark = Color.Black.toArgb()
                background = -1
                auto = false
            }
        }
        return collageOptions

    }


    suspend fun generateBackgroundQrCode(
        context: Context,
        url: String,
        backgroundBean: BackgroundBean
    ): RenderOption {

        val renderOption = createRenderOptions(url)

        // The choice uses a case-sensitive ".gif" suffix, so ".GIF" URLs take the still-bitmap
        // path; a failed load leaves the options without a background.
        if (!backgroundBean.bg_url.endsWith(".gif")) {
            val loadedBitmap = loadBitmapFromUrl(context, backgroundBean.bg_url)
            loadedBitmap?.let {
                renderOption.background = buildBitmapQrCode(loadedBitmap)
            }
        } else {
            // If either the download or the copy returns null, the plain options are returned
            // without a background.
            val filePath = FileUtils.downloadGifToCache(context, backgroundBean.bg_url)
                ?: return renderOption
            val cacheFile = FileUtils.copyGifToCache(context, filePath)
                ?: return renderOption
            // buildGifQrCode returns null for an undecodable file, which also leaves no
            // background.
            renderOption.background = buildGifQrCode(context, File(cacheFile))
        }
        return renderOption
    }

    suspend fun generateQrCodeWithImageUri(
        context: Context,
        url: String,
        imageUri: Uri
    ): RenderOption {

        val collageOptions = createRenderOptions(url)

        // A URI that resolves to no file path yields plain options; otherwise the path suffix
        // decides between GIF and still image.
        val filePath = FileUtils.getFilePathFromUri(context, imageUri)
            ?: return collageOptions
        if (filePath.endsWith(".gif")) {
            collageOptions.background = buildGifQrCode(context, File(filePath))
        } else {
            // Still images are decoded from the URI itself, and the resolved path is used only for
            // the suffix test.
            val loadedBitmap = BitmapUtils.loadBitmapFromUri(context, imageUri)
            loadedBitmap?.let {
                collageOptions.background = buildBitmapQrCode(loadedBitmap)
            }
        }
        return collageOptions
    }

    /**
     * 使用Coil加载网络图片
     * 1. 创建Coil的ImageLoader
     * 2. 构建ImageRequest
     */
    suspend fun loadBitmapFromUrl(
        context: Context,
        url: String
    ): Bitmap? = try {
        // Hardware bitmaps are disabled because their pixels cannot be drawn on a software Canvas
        // or read for rendering.
        val loader = Coil.imageLoader(context)
        val request = ImageRequest.Builder(context)
            .data(url)
            .allowHardware(false)
            .build()
        // A failed request, or a drawable that is not a BitmapDrawable, yields null.
        val result = (loader.execute(request) as? SuccessResult)?.drawable as? BitmapDrawable
        result?.bitmap
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

    /**
     * 将 qrBitmap 和 bgBitmap 组合。
     * 这里决定了图片大小
     * 返回组合后的 Bitmap
     */
    fun drawQrOnBackground(
        qrBitmap: Bitmap,
        bgBitmap: Bitmap,
        x: Float,
        y: Float,
        rotation: Float,
        scale: Float,
        ratio: Float
    ): Bitmap? {
        try {
            // 1. 创建画笔
            val paint = Paint().apply {
                isAntiAlias = true // 抗锯齿
            }

            // 2. 创建结果bitmap
            val boxHeight = (qrBitmap.width * ratio).toInt()
            // Bitmap.config can be null, in which case the !! throws and the catch returns null.
            val resultBox = Bitmap.createBitmap(qrBitmap.width, boxHeight, qrBitmap.config!!)
            val canvas1 = Canvas(resultBox)

            // 3. 绘制背景到resultBox的0，0位置
            val bgDrawRect = Rect(0, 0, qrBitmap.width, boxHeight)
            canvas1.drawBitmap(bgBitmap, null, bgDrawRect, paint)

            // 4. 绘制二维码，纵坐标做比例缩放
            val matrix = Matrix().apply {
                // 缩放二维码
                setScale(scale, scale)
                // 位移
                postTranslate(x, y * ratio)
                // 旋转
                postRotate(
                    rotation,
                    x + qrBitmap.width * scale / 2,
                    y * ratio + qrBitmap.height * scale / 2
                )
            }
            // The QR is scaled first, then moved to (x, y * ratio), then rotated about its own
            // centre; only y is multiplied by ratio because only the height was stretched. For
            // example, with a 400 px QR, scale 0.5, x 50, y 100 and ratio 1.5, a 200 px code is
            // drawn at (50, 150) and turned about (150, 250).
            canvas1.drawBitmap(qrBitmap, matrix, paint)
            return resultBox
        } catch (e: Exception) {
            e.printStackTrace()
            var errorStr = "Merge failed: ${bgBitmap.width}x${bgBitmap.height}"
        }
        return null
    }

    /**
     * 将二维码绘制到gif文件
     */
    fun buildGifQrCode(context: Context, sourceFile: File): GifBackground? {
        val fileImageState = GifBackground().apply {
            inputFile = sourceFile
        }
        // The output file name comes from the current time in milliseconds, so each call writes a
        // new GIF under new_qrcode_make.
        fileImageState.outputFile = (FileUtils.getFileInDirectory(
            "${context.getExternalFilesDir(null)?.absolutePath}${File.separator}new_qrcode_make",
            "${System.currentTimeMillis()}${"_qrcode.gif"}"
        ))
        // A file that cannot be decoded gives no background, as a failed download does.
        val bitmap = BitmapFactory.decodeFile(sourceFile.canonicalPath) ?: return null
        // The bitmap is used only for its size: the clip is the largest top-left square, so a
        // 300x200 image gives a 200x200 rect.
        var rectWH = Math.min(bitmap.width.toDouble(), bitmap.height.toDouble()).toInt()
        fileImageState.clippingRect = Rect(0, 0, rectWH, rectWH)
        fileImageState.alpha = 0.9f
        return fileImageState
    }

    /**
     * 将二维码绘制到其它bitmap上
     */
    fun buildBitmapQrCode(loadedBitmap: Bitmap): StillBackground {
        // Unlike the GIF case, the clip covers the whole bitmap, whatever its aspect ratio.
        val state = StillBackground().apply {
            bitmap = loadedBitmap
            clippingRect = Rect(0, 0, loadedBitmap.width, loadedBitmap.height)
            alpha = 0.9f
        }
        return state
    }


    /**
     * 1. 下载模板图
     * 2. 缩放二维码
     * 3. 旋转二维码
     * 4. 绘制二维码到模板图中
     */
    suspend fun processTemplateImage(
        context: Context,
        bitmap: Bitmap,
        modelBean: TemplateBean
    ): Bitmap? {
        // Works like compoundPersonalizedQrcode but uses t_url, and it returns null instead of
        // falling back to a blank canvas when the template cannot be loaded.
        try {
            // 1. 加载模板图
            val bg = loadBitmapFromUrl(context, modelBean.t_url) ?: return null
            val paintedBitmap = bg.copy(Bitmap.Config.ARGB_8888, true)
            val canvas = Canvas(paintedBitmap)

            // 2. 缩放二维码
            val targetSize = (modelBean.t_width * modelBean.t_sizeratio).toInt()
            if (modelBean.t_color_rgb.isNotEmpty()) {
                // 只解析颜色，结果不参与绘制
                android.graphics.Color.parseColor("#${modelBean.t_color_rgb}")
            }
            val scaledQr = Bitmap.createScaledBitmap(bitmap, targetSize, targetSize, true)
            // 3. 旋转二维码
            val rotatedQr = rotateBitmap(scaledQr, modelBean.t_angle)

            // 4. 绘制二维码到模板图中
            val left = modelBean.t_xaxis + targetSize / 2 - rotatedQr.width / 2
            val top = modelBean.t_yaxis + targetSize / 2 - rotatedQr.height / 2
            // This uses the same centring as compoundPersonalizedQrcode, so the centre of the
            // rotated QR stays at t_xaxis + targetSize / 2.
            canvas.drawBitmap(rotatedQr, left.toFloat(), top.toFloat(), null)

            return paintedBitmap
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * 旋转二维码
     */
    fun rotateBitmap(source: Bitmap, angle: Float): Bitmap {
        // With a matrix, createBitmap sizes the result to the rotated bounds and the filter flag
        // smooths the edges; a 90° turn swaps width and height.
        val matrix = Matrix().apply { postRotate(angle) }
        return Bitmap.createBitmap(
            source,
            0, 0,
            source.width,
            source.height,
            matrix,
            true
        )
    }
}
