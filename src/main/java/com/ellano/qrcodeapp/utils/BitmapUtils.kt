package com.ellano.qrcodeapp.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import java.io.File
import java.net.URL

/**
 * Bitmap loading, composing and saving for the Compose screens (the members the barcode page and
 * its view models call).
 */
object BitmapUtils {

    /** Blocking download; null when the address cannot be read or is no picture. */
    fun loadBitmapFromUrl(url: String): Bitmap? = try {
        URL(url).openStream().use { BitmapFactory.decodeStream(it) }
    } catch (e: Exception) {
        null
    }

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
        val result = barcodeBitmap.copy(Bitmap.Config.ARGB_8888, true)
        val canvas = Canvas(result)
        val code = extQrCodeImageWithCodeBitmap
        val left = (result.width - code.width) / 2f + compositeOffsetX
        val top = (result.height - code.height) / 2f
        val padding = codePaddingLeft.toFloat()
        canvas.drawRect(left - padding, top - padding, left + code.width + padding, top + code.height + padding,
            Paint().apply { color = Color.WHITE })
        canvas.drawBitmap(code, left, top, null)
        if (codeBgTextY.isNotEmpty()) {
            val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = codeBgText
                textSize = 14 * context.resources.displayMetrics.scaledDensity
                textAlign = Paint.Align.CENTER
            }
            canvas.drawText(codeBgTextY, result.width / 2f, top + code.height + padding - paint.fontMetrics.ascent, paint)
        }
        return result
    }

    /**
     * Writes the picture as a PNG into the shared Pictures folder and tells the media scanner;
     * the callback hears whether the file was written.
     */
    fun saveBitmapToGallery(context: Context, bitmap: Bitmap, callback: ActionCallback) {
        try {
            val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            dir.mkdirs()
            val file = File(dir, "qrcode_${System.currentTimeMillis()}.png")
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            MediaScannerConnection.scanFile(context, arrayOf(file.absolutePath), arrayOf("image/png"), null)
            callback.onSuccess()
        } catch (e: Exception) {
            callback.onFailure()
        }
    }
}
