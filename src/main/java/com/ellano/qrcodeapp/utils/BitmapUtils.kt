package com.ellano.qrcodeapp.utils

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import java.io.File
import java.io.FileOutputStream
import java.net.URL

/**
 * Bitmap loading, composing and saving for the Compose screens (the members the barcode page and
 * its view models call).
 */
object BitmapUtils {

    /** Blocking download; null when the address cannot be read or is no picture. */
    fun loadBitmapFromUrl(url: String): Bitmap? = try {
        // This blocks on the network, so it must not run on the main thread. decodeStream returns
        // null for data that is no image.
        URL(url).openStream().use { BitmapFactory.decodeStream(it) }
    } catch (e: Exception) {
        null
    }

    /**
     * A provider that gives no stream, a missing file or any other error all yield null.
     */
    fun loadBitmapFromUri(context: Context, uri: Uri): Bitmap? = try {
        context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
    } catch (e: Exception) {
        null
    }

    /** A white card to compose on when there is no background picture. */
    fun createSolidBitmap(width: Int = 750, height: Int = 580, color: Int = Color.WHITE): Bitmap =
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }

    /**
     * The code drawn on a copy of the card, centred and moved right by compositeOffsetX, with
     * codePaddingLeft pixels around it; the text codeBgTextY is written under it in the colour
     * codeBgText.
     */
    fun composeBarCodeCard(
        context: Context,
        barcodeBitmap: Bitmap,
        compositeOffsetX: Float,
        extQrCodeImageWithCodeBitmap: Bitmap,
        codePaddingLeft: Long,
        codeBgHeight: Float,
        codeBgRadius: Float,
        codeBgTextSize: Long,
        codeBgTextColor: Float,
        codeBgTextPadding: Float,
        codeBgTextY: String,
        codeBgText: Int,
    ): Bitmap {
        // A mutable copy is needed because Canvas draws only on mutable bitmaps, and barcodeBitmap
        // stays unchanged.
        val result = barcodeBitmap.copy(Bitmap.Config.ARGB_8888, true)
        val canvas = Canvas(result)
        val code = extQrCodeImageWithCodeBitmap
        // For example, a 750-wide card and a 300-wide code give 225 + compositeOffsetX.
        val left = (result.width - code.width) / 2f + compositeOffsetX
        val top = (result.height - code.height) / 2f
        val padding = codePaddingLeft.toFloat()
        // The white frame reaches padding pixels beyond every edge of the code, so the code keeps
        // a white margin even on a coloured or photo card.
        canvas.drawRect(left - padding, top - padding, left + code.width + padding, top + code.height + padding,
            Paint().apply { color = Color.WHITE })
        canvas.drawBitmap(code, left, top, null)
        if (codeBgTextY.isNotEmpty()) {
            val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = codeBgText
                // The size is fixed at 14sp, converted to pixels with the user's font scale.
                textSize = 14 * context.resources.displayMetrics.scaledDensity
                textAlign = Paint.Align.CENTER
            }
            // ascent is negative, so subtracting it puts the tops of the letters at the bottom
            // edge of the white frame. The text is centred on the card and ignores
            // compositeOffsetX.
            canvas.drawText(codeBgTextY, result.width / 2f, top + code.height + padding - paint.fontMetrics.ascent, paint)
        }
        return result
    }

    /** 把位图写成缓存目录下的 PNG，返回它的 Uri（裁剪结果等页面间传递用） */
    fun saveBitmapToCache(context: Context, bitmap: Bitmap): Uri {
        // Each call writes a new file named by the millisecond, and nothing here deletes older
        // ones.
        val file = File(context.cacheDir, "bitmap_${System.currentTimeMillis()}.png")
        // PNG is lossless, so the quality value 100 has no effect.
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file)
    }

    /** 把资源图片（图标）画成位图 */
    fun drawableToBitmap(context: Context, resId: Int): Bitmap =
        ContextCompat.getDrawable(context, resId)!!.toBitmap()

    /** 以 PNG 存入相册（Pictures），成功或失败通过 callback 告知 */
    fun saveBitmapToGallery(context: Context, bitmap: Bitmap, callback: ActionCallback) {
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, "qrcode_${System.currentTimeMillis()}.png")
            put(MediaStore.Images.Media.MIME_TYPE, "image/png")
            // RELATIVE_PATH is honoured only from Android 10 (API 29).
            put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
        }
        val resolver = context.contentResolver
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        // Saving fails if insert gives no Uri, no stream is opened, compress returns false, or
        // anything throws. The callback is called exactly once, on the calling thread.
        val saved = uri != null && try {
            resolver.openOutputStream(uri)?.use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } ?: false
        } catch (e: Exception) {
            false
        }
        if (saved) callback.onSuccess() else callback.onFailure()
    }
}
