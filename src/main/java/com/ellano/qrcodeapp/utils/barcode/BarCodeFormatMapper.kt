package com.ellano.qrcodeapp.utils.barcode

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import androidx.compose.ui.text.font.FontWeight
import androidx.core.content.ContextCompat
import app.model.BarCodeTemplateBean as BarCodeTemplate
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.utils.BitmapUtils
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.common.BitMatrix
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Barcode types and drawing. A type id is the position of the format in [formats] plus one, the
 * order of the type list the input page offers (BarCodeViewModel.initBarCodeType); it is what the
 * make records store as bartype.
 */
object BarCodeFormatMapper {

    /**
     * The order is the contract, because saved records keep the ids. Append new formats at the
     * end, since reordering changes what stored ids mean.
     */
    private val formats = listOf(
        BarcodeFormat.CODE_128, BarcodeFormat.PDF_417, BarcodeFormat.ITF, BarcodeFormat.EAN_8,
        BarcodeFormat.EAN_13, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.CODABAR,
        BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.DATA_MATRIX,
    )

    /** An unknown id gives CODE_128, the general type. */
    fun formatOf(typeId: Int): BarcodeFormat = formats.getOrElse(typeId - 1) { BarcodeFormat.CODE_128 }

    /**
     * Same as formatOf, so unknown ids also give CODE_128.
     */
    fun getBarcodeFormat(typeId: Int): BarcodeFormat = formatOf(typeId)

    /**
     * A format not in the list gives 0, which formatOf maps back to CODE_128. For example QR_CODE
     * gives 0.
     */
    fun toTypeId(format: BarcodeFormat): Int = formats.indexOf(format) + 1

    /**
     * The bars alone, one module wide per pixel column scaled to width x height; null when the
     * format refuses the content (a wrong check digit, length or character).
     */
    private fun encode(content: String, format: BarcodeFormat, width: Int, height: Int): BitMatrix? = try {
        // MARGIN 0 leaves no quiet zone in the matrix, so callers add their own. Size results from
        // matrix.width and matrix.height, not from the requested width and height.
        MultiFormatWriter().encode(content, format, width, height, mapOf(EncodeHintType.MARGIN to 0))
    } catch (e: Exception) {
        // Any failure ends as null, not only refused content, and callers treat null as nothing to
        // draw.
        null
    }

    /**
     * One pixel per matrix cell, row by row at index y * width + x. encode already scaled the
     * matrix, so there is no scaling here.
     */
    private fun matrixBitmap(matrix: BitMatrix, barColor: Int, spaceColor: Int): Bitmap {
        val pixels = IntArray(matrix.width * matrix.height)
        for (y in 0 until matrix.height) {
            for (x in 0 until matrix.width) {
                pixels[y * matrix.width + x] = if (matrix[x, y]) barColor else spaceColor
            }
        }
        return Bitmap.createBitmap(pixels, matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
    }

    fun createSimpleBarCode(context: Context, content: String, format: BarcodeFormat, width: Int, height: Int): Bitmap? =
        createColoredBarCode(context, content, format, width, height, Color.BLACK, Color.WHITE)

    /** Bars in textColor on backgroundColor, with a quiet zone of the background around them. */
    fun createColoredBarCode(
        context: Context, content: String, format: BarcodeFormat, width: Int, height: Int,
        textColor: Int, backgroundColor: Int,
    ): Bitmap? {
        val matrix = encode(content, format, width, height) ?: return null
        // The quiet zone is a tenth of the requested width on every side. For example, width 600
        // gives 60 px per side, and the bitmap is 120 px wider and taller than the bars.
        val margin = width / 10
        val result = Bitmap.createBitmap(matrix.width + margin * 2, matrix.height + margin * 2, Bitmap.Config.ARGB_8888)
        // Fill first so the margin shows the background, since the bars bitmap covers only the
        // middle.
        result.eraseColor(backgroundColor)
        Canvas(result).drawBitmap(matrixBitmap(matrix, textColor, backgroundColor), margin.toFloat(), margin.toFloat(), null)
        return result
    }

    /**
     * Puts the code on the template picture (t_url) at its place (t_xaxis, t_yaxis, t_width x
     * t_height in the picture's pixels); without the picture the code is returned as it is.
     */
    suspend fun applyTemplate(context: Context, codeBitmap: Bitmap?, template: BarCodeTemplate): Bitmap? {
        if (codeBitmap == null) return null
        // Loading runs on IO. A failed load returns the plain code, not null.
        val picture = withContext(Dispatchers.IO) { BitmapUtils.loadBitmapFromUrl(template.t_url) } ?: return codeBitmap
        // Canvas needs a mutable bitmap, and the loaded picture may not be mutable.
        val result = picture.copy(Bitmap.Config.ARGB_8888, true)
        // A value of 0 or less means unset. Width then falls back to half the picture, and height
        // keeps the code's ratio. For example, a picture 800 wide and a code 300x100 give 400x133.
        val width = if (template.t_width > 0) template.t_width else result.width / 2
        val height = if (template.t_height > 0) template.t_height else width * codeBitmap.height / codeBitmap.width
        val code = Bitmap.createScaledBitmap(codeBitmap, width, height, true)
        // Any part of the code beyond the picture's edge is clipped.
        Canvas(result).drawBitmap(code, template.t_xaxis, template.t_yaxis, null)
        return result
    }

    /**
     * The styled code. Colours given as resources (foregroundColor for the bars, whiteColor for the
     * spaces between them, backgroundColor for the card, barcodeBorderColor for its frame) give
     * way to the colour values given beside them (backgroundTransparency, user_upload_img_url,
     * onlineTextColorFrom, barcodeBorderColorFrom). The content is written under the bars when
     * showText is set and the words under it, both in onlineTextSize (sp) and onlineFontWeight.
     * barcodeBgPadding (frame width), barcodeBgRadius (corners) and barcodeBgCodePadding (space
     * inside the frame) run from 0 to 1. A background picture, when given, fills the card.
     * Null when the format refuses the content.
     */
    fun createBarCodeBitmap(
        context: Context,
        content: String,
        format: BarcodeFormat,
        width: Int,
        height: Int,
        showText: Boolean,
        foregroundColor: Int = R.color.black,
        backgroundColor: Int = R.color.white,
        whiteColor: Int = R.color.white,
        backgroundBitmap: Bitmap? = null,
        onlineTextSize: Float = 14f,
        onlineFontWeight: FontWeight = FontWeight.Normal,
        onlineTextContent: String = "",
        onlineTextColor: Int = R.color.black,
        barcodeBgPadding: Float = 0f,
        barcodeBgRadius: Float = 0f,
        barcodeBgCodePadding: Float = 0.5f,
        barcodeBorderColor: Int = R.color.black,
        backgroundTransparency: Int? = null,
        onlineTextColorFrom: Int? = null,
        user_upload_img_url: Int? = null,
        barcodeBorderColorFrom: Int? = null,
    ): Bitmap? {
        val matrix = encode(content, format, width, height) ?: return null
        val barColor = backgroundTransparency ?: ContextCompat.getColor(context, foregroundColor)
        val spaceColor = user_upload_img_url ?: ContextCompat.getColor(context, whiteColor)
        val cardColor = onlineTextColorFrom ?: ContextCompat.getColor(context, backgroundColor)
        val borderColor = barcodeBorderColorFrom ?: ContextCompat.getColor(context, barcodeBorderColor)

        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            // Converts sp to px and follows the user's font size setting. For example, 14 sp at
            // scaledDensity 3 gives 42 px.
            textSize = onlineTextSize * context.resources.displayMetrics.scaledDensity
            // This weight-based overload exists from API 28.
            typeface = Typeface.create(Typeface.DEFAULT, onlineFontWeight.weight, false)
            textAlign = Paint.Align.CENTER
        }
        // One line's height: ascent is negative, so this is its full span.
        val lineHeight = paint.fontMetrics.let { it.descent - it.ascent }
        // Drawn in this order: the content in the bar colour, then the extra words.
        val lines = listOfNotNull(
            if (showText) content to barColor else null,
            if (onlineTextContent.isNotEmpty()) onlineTextContent to ContextCompat.getColor(context, onlineTextColor) else null,
        )
        // With width 600, border is barcodeBgPadding * 60 (0 to 60 px) and inner is
        // barcodeBgCodePadding * 120 (60 px at the default 0.5).
        val border = barcodeBgPadding * width / 10f
        val inner = barcodeBgCodePadding * width / 5f
        // Each line takes 1.2 line heights, and no lines adds no height.
        val textHeight = lines.size * lineHeight * 1.2f
        val cardWidth = matrix.width + 2 * (border + inner)
        val cardHeight = matrix.height + textHeight + 2 * (border + inner)
        // Sizes are truncated to whole pixels.
        val result = Bitmap.createBitmap(cardWidth.toInt(), cardHeight.toInt(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        // Radius 1 rounds the corners by a quarter of the shorter side. For example, a card of
        // 720x400 gives 100 px.
        val radius = barcodeBgRadius * minOf(cardWidth, cardHeight) / 4f
        val card = RectF(0f, 0f, cardWidth, cardHeight)
        // The frame is the full rectangle, later covered by the card inset by border, which leaves
        // a border-wide rim.
        if (border > 0f) {
            canvas.drawRoundRect(card, radius, radius, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = borderColor })
        }
        card.inset(border, border)
        if (backgroundBitmap != null) {
            // The picture is stretched into the inset rectangle with square corners, and radius
            // does not apply.
            canvas.drawBitmap(backgroundBitmap, null, card, null)
        } else {
            canvas.drawRoundRect(card, radius, radius, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = cardColor })
        }
        canvas.drawBitmap(matrixBitmap(matrix, barColor, spaceColor), border + inner, border + inner, null)
        // Text top sits at the bars' bottom (-ascent), plus a gap of 0.2 line, which matches the
        // 1.2 per line counted in textHeight.
        var baseline = border + inner + matrix.height - paint.fontMetrics.ascent + lineHeight * 0.2f
        for ((text, color) in lines) {
            paint.color = color
            // Centre aligned on the card's middle. Text is not wrapped.
            canvas.drawText(text, cardWidth / 2, baseline, paint)
            baseline += lineHeight * 1.2f
        }
        return result
    }
}
