/*
 * Turns text into QR code bitmaps and decorates them. Builder.build is the main path: it encodes
 * content into a one-pixel-per-cell bitmap with encodeBitmap, may draw an overlay image in the
 * center, masks the result with a center logo through applyMask, and adds a caption with
 * drawCaptionLabel, each step replacing the previous result. renderQrCode and the static drawEyes
 * path size their modules and finder patterns from the static QrMatrixWriter.lastByteMatrix.
 * computeSizes writes its geometry into static fields, so those values are shared by every
 * instance and caller. A WriterException from encoding makes build return null.
 */
package qrcode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;

import java.util.Hashtable;

import app.model2.BeautifyItemState;
import app.model2.QrMatrixWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

/**
 * Draws styled QR code bitmaps.
 */
public class QrBitmapRenderer {
    /**
      * Color of dark modules
      */
     public int darkColor = Color.BLACK;

    /**
      * Color of light modules
      */
     public int lightColor = Color.WHITE;

    /**
      * Ratio of a finder pattern's outer ring width to its size
      */
     public static float eyeInsetRatio;

    /**
      * Ratio of the inset of a finder pattern's center block to its size
      */
     public static float eyeInnerRatio;

    /**
      * Side length of a finder pattern
      */
    public static float eyeSize;

    /**
      * Width of a finder pattern's outer ring
      */
     public static float eyeInset;

    /**
      * Inset of a finder pattern's center block
      */
     public static float eyeInnerInset;

     /**
       * Diameter of the light circle inside a round finder pattern
       */
      public static float eyeCenterSize;

    /**
      * Diameter of a round center dot
      */
     public static float eyeDotSize;

    /**
      * Negative offset that enlarges the area cleared behind a finder pattern
      */
     public static float eyeGap;

     /** Corner radius of rounded finder patterns */
     public static float eyeCornerRadius;

     /** Last encoded matrix */
     public BitMatrix qrMatrix;

    /**
      * Top left finder pattern picture
      */
     public Bitmap topLeftEye = null;

    /**
      * Top right finder pattern picture
      */
     public Bitmap topRightEye = null;

    /**
      * Bottom left finder pattern picture
      */
     public Bitmap bottomLeftEye = null;

    /**
     * Encodes content with the hints below and maps each matrix cell to one pixel: darkColor where
     * the cell is set, lightColor elsewhere. The bitmap takes the matrix's own width and height
     * rather than size itself, and the matrix is kept in qrMatrix.
     */
    public Bitmap encodeBitmap(String content, int size, boolean withoutMargin, ErrorCorrectionLevel errorCorrection)
                     throws WriterException, NullPointerException {

        Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
        // A null level adds no ERROR_CORRECTION hint and leaves the level to the writer.
        if (errorCorrection != null) {
            hints.put(EncodeHintType.ERROR_CORRECTION, errorCorrection);
        }

        // The margin is only forced to zero on request; otherwise no MARGIN hint is passed at all.
        if (withoutMargin) {
            hints.put(EncodeHintType.MARGIN, 0);
        }

        // UTF-8 lets content outside ASCII be encoded as bytes in that charset.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");

        // This check comes after the hints are built. Null or empty content returns null before
        // any encoding, so qrMatrix keeps whatever value it had.
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        // Replaces qrMatrix on every successful call. If the writer throws WriterException, the
        // exception reaches the caller and qrMatrix is left as it was.
        qrMatrix = new QrMatrixWriter().encode(content, BarcodeFormat.QR_CODE,
                                                            size, size, hints);

        final int width = qrMatrix.getWidth();
        final int height = qrMatrix.getHeight();

        // Pixel buffer
        final int[] pixels = new int[width * height];

        // Fill in the modules
        for (int y = 0; y < height; y++) {
            // Pixels are row-major: cell (x, y) goes to index y * width + x, which matches the
            // stride of width passed to setPixels; in a 25-wide matrix, cell (3, 2) is index 53.
            for (int x = 0; x < width; x++) {
                if (qrMatrix.get(x, y)) {
                    pixels[y * width + x] = darkColor;
                } else {
                    pixels[y * width + x] = lightColor;
                }
            }
        }

        // ARGB_4444 keeps 4 bits per channel, so darkColor and lightColor are quantized when
        // stored.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Draws modules and finder patterns from QrMatrixWriter.lastByteMatrix, a static matrix, rather
     * than from qrMatrix; the encode here only runs when qrMatrix is still null, so a call after
     * encodeBitmap reuses that earlier matrix and ignores these hints.
     */
    public Bitmap renderQrCode(String content, int size, boolean withoutMargin, ErrorCorrectionLevel errorCorrection)
            throws WriterException, NullPointerException {

        Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
        if (errorCorrection != null) {
            hints.put(EncodeHintType.ERROR_CORRECTION, errorCorrection);
        }
        // A fixed margin of 1 is requested here, and this method does not read withoutMargin.
        hints.put(EncodeHintType.MARGIN, 1);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");

        if (TextUtils.isEmpty(content)) {
            return null;
        }

        if (qrMatrix == null) {
            qrMatrix = new QrMatrixWriter()
                    .encode(content, BarcodeFormat.QR_CODE, size, size, hints);
        }

        // Create a bitmap image

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        // The fill drawn with this transparent paint leaves the new bitmap see-through, so any
        // area no module covers stays transparent.
        paint.setColor(Color.TRANSPARENT);

        final int QRCODE_SIZE = size;
        Bitmap bitmap = Bitmap.createBitmap(QRCODE_SIZE, QRCODE_SIZE, Bitmap.Config.ARGB_4444);
        Canvas cv = new Canvas(bitmap);
        cv.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), paint);

        // Draw the modules
        int RECT_SPACE = 3;
        // The gap formula uses RECT_WIDTH, but the squares are drawn with RECT_SPACE. The two must
        // stay equal for the modules and gaps to add up to the full size.
        final int RECT_WIDTH = 3;
        // Gap size: what remains after N modules of 3 pixels each is split into N + 1 equal gaps.
        // With size 500 and a 25-wide matrix, (500 - 75) / 26 ≈ 16.35.
        float rectSize = (QRCODE_SIZE - QrMatrixWriter.lastByteMatrix.getWidth() * RECT_WIDTH)
                / (QrMatrixWriter.lastByteMatrix.getWidth() + 1f);
        Paint dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setColor(Color.BLACK);
        // A cell equal to 1 is drawn black and a cell equal to 0 white. Any other value keeps the
        // color of the previous square.
        for (int i = 0; i < QrMatrixWriter.lastByteMatrix.getHeight(); i++) {
            for (int j = 0; j < QrMatrixWriter.lastByteMatrix.getWidth(); j++) {
                if (QrMatrixWriter.lastByteMatrix.get(j, i) == 1) {
                    dotPaint.setColor(Color.BLACK);
                }
                else if (QrMatrixWriter.lastByteMatrix.get(j, i) == 0) {
                    dotPaint.setColor(Color.WHITE);
                }

                 // Square (j, i) starts after j + 1 gaps and j earlier squares. With rectSize ≈
                 // 16.35, column 2 spans x from about 6 + 49.0 = 55.0 to 58.0.
                 cv.drawRect(j * RECT_SPACE + rectSize * (j + 1), i * RECT_SPACE + rectSize * (i + 1),
                                 j * RECT_SPACE + RECT_SPACE + rectSize * (j + 1),
                                 i * RECT_SPACE + RECT_SPACE + rectSize * (i + 1),
                                 dotPaint);
            }
        }

        // Finder patterns
        final float eyeBlocks = 7;
        // Side of one finder pattern: 7 modules' share of the size left after the two outer gaps.
        // With size 500, rectSize ≈ 16.35 and 25 columns, that is 7 / 25 * 467.3 ≈ 130.8.
        final float drawLen = eyeBlocks / QrMatrixWriter.lastByteMatrix.getWidth() * (QRCODE_SIZE - 2 * rectSize);

        // Use the custom finder pattern pictures if they are set
        if (topLeftEye != null) {

            // Scaling the magnification
            float scale = drawLen / topLeftEye.getWidth();
            // The scale comes from topLeftEye's width and is reused for the other two pictures.
            // Those pictures are drawn whenever topLeftEye is set, so they are expected to be
            // non-null and of the same width.
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);

            // Translation
            float transX = 0 + rectSize;
            float transY = 0 + rectSize;
            // postTranslate runs after postScale, so the already scaled picture is moved rectSize
            // in from the top left corner.
            matrix.postTranslate(transX, transX);

            // Top left
            cv.drawBitmap(topLeftEye, matrix, null);

            // Top right
            cv.save();
            // Resetting drops the top left transform before the same scale is applied again. The
            // left edge is set to size - drawLen - rectSize, so the picture ends rectSize short of
            // the right edge.
            matrix.reset();
            matrix.postScale(scale, scale);
            transX = QRCODE_SIZE - drawLen - rectSize;
            matrix.postTranslate(transX, transY);
            cv.drawBitmap(topRightEye, matrix, null);

            // Bottom left
            cv.save();
            // Here the canvas itself is moved to x = rectSize, y = size - drawLen - rectSize and
            // then scaled. That is why the picture is drawn at the origin with an identity matrix.
            cv.translate(transY, transX);
            cv.scale(scale, scale);
            cv.drawBitmap(bottomLeftEye, new Matrix(), null);
        } else { // Draw the default finder patterns

            // Paint brush
            Paint pnt = new Paint();
            pnt.setAntiAlias(true);

            // Draw a positioning point
            float tranX = 0 + rectSize; // Displacement
            float tranY = 0 + rectSize;
            float marginX = tranX + drawLen; // border or edge
            float marginY = tranY + drawLen;

            // Offsets of the white ring and the center block inside a pattern
            float ringStart = 1f / 6 * drawLen;
            float ringEnd = 5f / 6 * drawLen;
            float coreStart = 2f / 7 * drawLen;
            float coreEnd = 5f / 7 * drawLen;

            // Top left

            // Big black box
            pnt.setColor(Color.BLACK);
            cv.drawRect(tranX, tranY, marginX, marginY, pnt);

            // Middle white small box
            pnt.setColor(Color.WHITE);
            // The light ring and the center are layered over the dark square in this order, so
            // each fill covers the middle of the one before it.
            cv.drawRect(
                            tranX + ringStart, tranX + ringStart,
                            tranX + ringEnd, tranX + ringEnd,
                            pnt);

            // Center black block
            pnt.setColor(Color.BLACK);
            cv.drawRect(
                            tranX + coreStart, tranX + coreStart,
                            tranX + coreEnd,
                            tranX + coreEnd,
                            pnt);

            // Top right

            tranX = QRCODE_SIZE - drawLen - rectSize;
            marginX = QRCODE_SIZE - rectSize;
            marginY = drawLen + tranY;
            // Big black box
            pnt.setColor(Color.BLACK);
            cv.drawRect(tranX, tranY, marginX, marginY, pnt);
            // Middle white small box
            pnt.setColor(Color.WHITE);
            cv.drawRect(
                            QRCODE_SIZE - ringStart - rectSize, tranY + ringStart,
                            QRCODE_SIZE - ringEnd - rectSize,
                            tranY + ringEnd,
                            pnt);
            // Center black block
            pnt.setColor(Color.BLACK);
            cv.drawRect(
                            QRCODE_SIZE - coreStart - rectSize,
                            tranY + coreStart,
                            QRCODE_SIZE - coreEnd - rectSize,
                            tranY + coreEnd,
                            pnt);

            // Bottom left
            tranX = 0 + rectSize; // Displacement
            // The bottom left pattern mirrors the top left vertically: its inner y offsets are
            // measured up from size - rectSize.
            tranY = QRCODE_SIZE - drawLen - rectSize;
            marginX = drawLen + rectSize;
            marginY = QRCODE_SIZE - rectSize;

            // Big black box
            pnt.setColor(Color.BLACK);
            cv.drawRect(tranX, tranY, marginX, marginY, pnt);
            // Middle white small box
            pnt.setColor(Color.WHITE);
            cv.drawRect(
                            tranX + ringStart, QRCODE_SIZE - ringStart - rectSize,
                            tranX + ringEnd,
                            QRCODE_SIZE - ringEnd - rectSize,
                            pnt);
            // Center black block
            pnt.setColor(Color.BLACK);
            cv.drawRect(
                            tranX + coreStart,
                            QRCODE_SIZE - coreStart - rectSize,
                            tranX + coreEnd,
                            QRCODE_SIZE - coreEnd - rectSize,
                            pnt);

        }

        cv.save();
        cv.restore();

        return bitmap;
    }

    /**
      * Draw an icon in the center of the QR code
      */
     public final Bitmap drawCenterOverlay(Bitmap positiveBitmap, Bitmap objBitmap) {
        // Null code gives null. A null icon, or any zero width or height, returns the code bitmap
        // itself, not a copy.
        if (positiveBitmap == null) {
            return null;
        } else if (objBitmap == null) {
            return positiveBitmap;
        }

        int W, H;
        int w = objBitmap.getWidth();
        int h = objBitmap.getHeight();

        W = positiveBitmap.getWidth();
        H = positiveBitmap.getHeight();
        if (W == 0 || H == 0 || w == 0 || h == 0) {
            return positiveBitmap;
        }

        // The light backing square is a fifth of the code's width (100 for a 500-wide code) and is
        // centered on both axes.
        Float centreLogoSize = W * 1f / 5;

        // This output uses ARGB_8888, unlike the ARGB_4444 bitmaps made elsewhere in this class.
        Bitmap newBitmap = Bitmap.createBitmap(W, H,
                        Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(newBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            paint.setDither(true);
            paint.setColor(Color.WHITE);
            // Draw the QR code
            canvas.drawBitmap(positiveBitmap, 0, 0, paint);
            RectF rectbg = new RectF((W - centreLogoSize) / 2,
                            (H - centreLogoSize) / 2,
                            (W + centreLogoSize) / 2,
                            (H + centreLogoSize) / 2);
            // The same white paint fills the backing square with 16-pixel corner radii, hiding the
            // modules under the icon.
            canvas.drawRoundRect(rectbg, 16, 16, paint);

            // The icon is scaled so its width becomes a sixth of the code's width, inside the
            // fifth-wide backing. A 200-wide icon on a 500-wide code gets scale 83.3 / 200 ≈ 0.42.
            float smallLogoSize = W * 1f / 6;
            float scale = smallLogoSize / w;
            canvas.save();
            // Scaling is done around (W / 2, H / 2), so drawing the icon centered in unscaled
            // coordinates keeps it centered after scaling. The height uses the same factor, which
            // keeps the icon's aspect ratio.
            canvas.scale(scale, scale, W / 2f, H / 2f);
            canvas.drawBitmap(objBitmap, (W - w) / 2f, (H - h) / 2f, paint);
            canvas.restore();
            return newBitmap;
        } catch (Exception e) {
            // Any exception while drawing is printed and the method returns null.
            e.printStackTrace();
        }
        return null;
    }

    /**
      * Keep the bitmap only where the mask is opaque
      */
    public Bitmap applyMask(Bitmap bitmap, Bitmap maskBitmap) {
        // Both bitmaps must be non-null. The output has bitmap's size, and the mask is stretched
        // to fill it.
        int W, H;
        W = bitmap.getWidth();
        H = bitmap.getHeight();

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Bitmap newBitmap = Bitmap.createBitmap(W, H,
                        Bitmap.Config.ARGB_4444);

        Canvas canvas = new Canvas(newBitmap);
        canvas.save();
        canvas.drawBitmap(bitmap, 0, 0, paint);
        // SRC_IN makes the mask the source: each output pixel takes the mask's color, with alpha
        // scaled by the alpha already drawn. The picture therefore shows only through opaque parts
        // of bitmap, such as dark modules when the light color is transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(maskBitmap, new Rect(0, 0, maskBitmap.getWidth(),
                        maskBitmap.getHeight()), new Rect(0, 0, W, H), paint);
        paint.setXfermode(null);
        canvas.restore();
        return newBitmap;
    }

    /**
     * Draw the top bitmap over the bottom one, which is stretched to the top's size
     */
    public Bitmap overlayBitmap(Bitmap top, Bitmap bottom) {
        // The output takes top's size and config. bottom is stretched to that size and drawn
        // first, then top is drawn unscaled over it, so bottom shows only where top is
        // transparent.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Bitmap newbmp = Bitmap.createBitmap(top.getWidth(),
                        top.getHeight(), top.getConfig());
        Canvas cv = new Canvas(newbmp);
        cv.drawBitmap(bottom, new Rect(0, 0, bottom.getWidth(),
                        bottom.getHeight()), new Rect(0, 0,
                        top.getWidth(), top.getHeight()), paint);
        cv.drawBitmap(top, 0, 0, null);
        return newbmp;
    }

    /**
     * Add a caption below the QR code
     */
    public final Bitmap drawCaptionLabel(Bitmap qrCode, String caption,
                    int captionColor) {
        // Null input and zero width or height both give null.
        if (qrCode == null) {
            return null;
        }
        // The output is the code plus a 70-pixel border on every side, and the caption uses
        // 60-pixel text.
        int margin = 70;
        int cap = 60;
        int W, H;

        W = qrCode.getWidth();
        H = qrCode.getHeight();
        if (W == 0 || H == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(W + 2 * margin, H + 2 * margin,
                        Bitmap.Config.ARGB_4444);
        try {
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            paint.setAntiAlias(true);
            canvas.drawRect(0, 0, W + 2 * margin, W + 2 * margin, paint);// Color
            // The code sits 70 pixels in from the top left. A 500 by 500 code covers 70 to 570 of
            // the 640-pixel output.
            canvas.drawBitmap(qrCode, margin, margin, null);

            Paint paintText = new Paint();

            paintText.setColor(captionColor);

            paintText.setAntiAlias(true);

            paintText.setTextSize(cap);

            float len = paintText.measureText(caption);

            // Centers the measured text width. (W + 2 * margin) / 2 is integer division, so on a
            // 640-wide output a 200-wide caption starts at 220.
            float startX = (W + 2 * margin) / 2 - len / 2;

            // The baseline H + 120 lies 50 pixels below the code's bottom edge at H + 70; for a
            // 500-high code it is 620.
            canvas.drawText(caption, startX, H + 120, paintText);

            canvas.save();
            canvas.restore();
        } catch (Exception e) {
            e.getStackTrace();
            // Any exception while drawing makes the method return null.
            return null;
        }
        return bitmap;
    }

    /**
     * Set the color of dark modules
     */
    public void setDarkColor(int fgc) {
        darkColor = fgc;
    }

    /**
     * Set the color of light modules
     */
    public void setLightColor(int bc) {
        lightColor = bc;
    }

    /**
     * Set the finder pattern pictures
     */
    public void setEyeImages(Bitmap topLeftEye, Bitmap topRightEye, Bitmap bottomLeftEye) {
        // In renderQrCode, only topLeftEye decides whether pictures or the drawn default patterns
        // are used.
        this.topLeftEye = topLeftEye;
        this.topRightEye = topRightEye;
        this.bottomLeftEye = bottomLeftEye;
    }

    /**
     * Finder pattern geometry from the number of columns in QrMatrixWriter.lastByteMatrix: with 25 columns and
     * codeSize 500, eyeSize = 7 / 25 * 500 = 140, eyeInset ≈ 23.3, eyeInnerInset = 40, eyeGap =
     * -20. Results go into static fields shared by every caller.
     */
    public static void computeSizes(int codeSize) {
        // The column count is the length of the first row of getArray(), so lastByteMatrix needs
        // at least one row. The sizes below scale inversely with this count.
        int codeBlockCount = QrMatrixWriter.lastByteMatrix.getArray()[0].length;
        eyeInsetRatio = 1f / 6;
        eyeInnerRatio = 10f / 35;
        eyeSize = 7f / (float) codeBlockCount * codeSize;
        eyeInset = eyeSize * eyeInsetRatio;
        eyeInnerInset = eyeSize * eyeInnerRatio;
        // The round pattern diameters are 25/35 and 15/35 of eyeSize: 100 and 60 when eyeSize is
        // 140.
        eyeCenterSize = 25f / 35 * eyeSize;
        eyeDotSize = 15f / 35 * eyeSize;
        eyeGap = eyeSize * -1f / 7;
        // The corner radius is a fixed 32 pixels and does not scale with codeSize.
        eyeCornerRadius = 32f;
    }

    /**
     * Redraws the three finder patterns on src and returns that same bitmap, so src must be
     * mutable. Sizes come from computeSizes with src's width, which overwrites the shared static
     * fields. The width also serves as the bottom edge, so src is treated as square. Each corner
     * area is cleared with backgroundColor when that corner's color string is non-empty. It is
     * then overdrawn with an outer frame and a center in that color: style "1" is rounded, "2" is
     * square, and any other value is round.
     */
    public static Bitmap drawEyes(Bitmap src, BeautifyItemState eyeState, int backgroundColor) {
        int w = src.getWidth();
        computeSizes(w);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Canvas canvas = new Canvas(src);
        paint.setColor(backgroundColor);
        if (!TextUtils.isEmpty(eyeState.getLt_eye_c())) {
            // Cleared squares reach eyeSize - eyeGap, which is 160 for eyeSize 140. This goes past
            // the pattern, so modules next to it are covered too.
            canvas.drawRect(0, 0, eyeSize - eyeGap, eyeSize - eyeGap, paint);
        }
        if (!TextUtils.isEmpty(eyeState.getRt_eye_c())) {
            // The top right area is cleared from w - 160 to w in the same example.
            canvas.drawRect(w - eyeSize + eyeGap, 0, w, eyeSize - eyeGap, paint);
        }
        if (!TextUtils.isEmpty(eyeState.getLb_eye_c())) {
            canvas.drawRect(0, w - eyeSize + eyeGap, eyeSize - eyeGap, w, paint);
        }
        // Top left drawing depends on its outer style string, not on its color. Its color string
        // is still parsed below, so it must also be present.
        if (!TextUtils.isEmpty(eyeState.getLt_eye_w())) {
            String outEyeStyle = eyeState.getLt_eye_w();
            String innerEyeStyle = eyeState.getLt_eye_n();
            // Every '-' is removed, the string is parsed as an int, and the result is negated.
            // "-16777216" gives -16777216, and an unsigned "16777216" also becomes negative. A
            // non-numeric string throws NumberFormatException, which drawEyes does not catch.
            int color = Integer.parseInt(eyeState.getLt_eye_c().replace("-", "")) * -1;
            //draw outer frame
            if (outEyeStyle.equals("1")) {
                // A filled rounded square is covered by a background square inset by eyeInset.
                // This leaves a ring eyeSize / 6 wide, about 23.3 for eyeSize 140.
                paint.setColor(color);
                canvas.drawRoundRect(new RectF(0, 0, eyeSize, eyeSize), eyeCornerRadius, eyeCornerRadius, paint);
                paint.setColor(backgroundColor);
                canvas.drawRoundRect(new RectF(eyeInset, eyeInset, eyeSize * (1 - eyeInsetRatio), eyeSize * (1 - eyeInsetRatio)), eyeCornerRadius, eyeCornerRadius, paint);
            } else if (outEyeStyle.equals("2")) {
                paint.setColor(color);
                canvas.drawRect(0, 0, eyeSize, eyeSize, paint);
                paint.setColor(backgroundColor);
                canvas.drawRect(eyeInset, eyeInset, eyeSize * (1 - eyeInsetRatio), eyeSize * (1 - eyeInsetRatio), paint);
            } else {
                // A round frame is a disc of diameter eyeSize covered by a background disc of
                // eyeCenterSize. For eyeSize 140, this leaves a ring (140 - 100) / 2 = 20 wide.
                paint.setColor(color);
                canvas.drawCircle(eyeSize / 2, eyeSize / 2, eyeSize / 2, paint);
                paint.setColor(backgroundColor);
                canvas.drawCircle(eyeSize / 2, eyeSize / 2, eyeCenterSize / 2, paint);
            }
            //draw core
            if (innerEyeStyle.equals("1")) {
                paint.setColor(color);
                canvas.drawRoundRect(new RectF(eyeInnerInset, eyeInnerInset, eyeSize * (1 - eyeInnerRatio), eyeSize * (1 - eyeInnerRatio)), eyeCornerRadius, eyeCornerRadius, paint);
            } else if (innerEyeStyle.equals("2")) {
                paint.setColor(color);
                canvas.drawRect(eyeInnerInset, eyeInnerInset, eyeSize * (1 - eyeInnerRatio), eyeSize * (1 - eyeInnerRatio), paint);
            } else {
                paint.setColor(color);
                canvas.drawCircle(eyeSize / 2, eyeSize / 2, eyeDotSize / 2, paint);
            }
        }

        // The top right pattern mirrors the top left horizontally, with x offsets measured back
        // from w.
        if (!TextUtils.isEmpty(eyeState.getRt_eye_c())) {
            String outEyeStyle = eyeState.getRt_eye_w();
            String innerEyeStyle = eyeState.getRt_eye_n();
            int color = Integer.parseInt(eyeState.getRt_eye_c().replace("-", "")) * -1;
            if (outEyeStyle.equals("1")) {
                canvas.save();
                paint.setColor(color);
                canvas.drawRoundRect(new RectF(w - eyeSize, 0, w, eyeSize), eyeCornerRadius, eyeCornerRadius, paint);
                canvas.restore();
                paint.setColor(backgroundColor);
                canvas.drawRoundRect(new RectF(w - eyeInset, eyeInset, w - eyeSize * (1 - eyeInsetRatio), eyeSize * (1 - eyeInsetRatio)), eyeCornerRadius, eyeCornerRadius, paint);
            } else if (outEyeStyle.equals("2")) {
                canvas.save();
                paint.setColor(color);
                canvas.drawRect(w - eyeSize, 0, w, eyeSize, paint);
                canvas.restore();
                paint.setColor(backgroundColor);
                canvas.drawRect(w - eyeInset, eyeInset, w - eyeSize * (1 - eyeInsetRatio), eyeSize * (1 - eyeInsetRatio), paint);
            } else {
                canvas.save();
                paint.setColor(color);
                // (w * 2 - eyeSize) / 2 equals w - eyeSize / 2, the pattern's center x: 430 for w
                // 500 and eyeSize 140.
                canvas.drawCircle((w * 2 - eyeSize) / 2, eyeSize / 2, eyeSize / 2, paint);
                canvas.restore();
                paint.setColor(backgroundColor);
                // Averaging the inset bounds gives the same center, (430, 70) in that example.
                canvas.drawCircle((w - eyeInset + w - eyeSize * (1 - eyeInsetRatio)) / 2 , (eyeInset + eyeSize * (1 - eyeInsetRatio)) / 2, eyeCenterSize / 2, paint);
            }
            if (innerEyeStyle.equals("1")) {
                canvas.save();
                paint.setColor(color);
                canvas.drawRoundRect(new RectF(w - eyeInnerInset, eyeInnerInset, w - eyeSize * (1 - eyeInnerRatio), eyeSize * (1 - eyeInnerRatio)), eyeCornerRadius, eyeCornerRadius, paint);
            } else if (innerEyeStyle.equals("2")) {
                canvas.save();
                paint.setColor(color);
                canvas.drawRect(w - eyeInnerInset, eyeInnerInset, w - eyeSize * (1 - eyeInnerRatio), eyeSize * (1 - eyeInnerRatio), paint);
            } else {
                canvas.save();
                paint.setColor(color);
                canvas.drawCircle((w - eyeInnerInset + w - eyeSize * (1 - eyeInnerRatio)) / 2, (eyeInnerInset + eyeSize * (1 - eyeInnerRatio)) / 2, eyeDotSize / 2, paint);
            }
        }
        // The bottom left pattern mirrors the top left vertically, with y offsets measured up from
        // w.
        if (!TextUtils.isEmpty(eyeState.getLb_eye_c())) {
            String outEyeStyle = eyeState.getLb_eye_w();
            String innerEyeStyle = eyeState.getLb_eye_n();
            int color = Integer.parseInt(eyeState.getLb_eye_c().replace("-", "")) * -1;
            if (outEyeStyle.equals("1")) {
                paint.setColor(color);
                canvas.drawRoundRect(new RectF(0, w - eyeSize, eyeSize, w), eyeCornerRadius, eyeCornerRadius, paint);
                paint.setColor(backgroundColor);
                canvas.drawRoundRect(new RectF(eyeInset, w - eyeInset, eyeSize * (1 - eyeInsetRatio), w - eyeSize * (1 - eyeInsetRatio)), eyeCornerRadius, eyeCornerRadius, paint);
            } else if (outEyeStyle.equals("2")) {
                paint.setColor(color);
                canvas.drawRect(0, w - eyeSize, eyeSize, w, paint);
                paint.setColor(backgroundColor);
                canvas.drawRect(eyeInset, w - eyeInset, eyeSize * (1 - eyeInsetRatio), w - eyeSize * (1 - eyeInsetRatio), paint);
            } else {
                paint.setColor(color);
                // The round frame is centered at (eyeSize / 2, w - eyeSize / 2), which is (70,
                // 430) for w 500 and eyeSize 140.
                canvas.drawCircle(eyeSize / 2, (w * 2 - eyeSize) / 2, eyeSize / 2, paint);
                paint.setColor(backgroundColor);
                canvas.drawCircle(eyeSize / 2, (w * 2 - eyeSize) / 2, eyeCenterSize / 2, paint);
            }
            if (innerEyeStyle.equals("1")) {
                paint.setColor(color);
                canvas.drawRoundRect(new RectF(eyeInnerInset, w - eyeInnerInset, eyeSize * (1 - eyeInnerRatio), w - eyeSize * (1 - eyeInnerRatio)), eyeCornerRadius, eyeCornerRadius, paint);
            } else if (innerEyeStyle.equals("2")) {
                paint.setColor(color);
                canvas.drawRect(eyeInnerInset, w - eyeInnerInset, eyeSize * (1 - eyeInnerRatio), w - eyeSize * (1 - eyeInnerRatio), paint);
            } else {
                paint.setColor(color);
                canvas.drawCircle(eyeSize / 2, (w * 2 - eyeSize) / 2, eyeDotSize / 2, paint);
            }
        }
        canvas.save();
        canvas.restore();
        return src;
    }

    /**
     * Collects options through chained setters and produces the bitmap in build. Each build
     * creates a new renderer, so no qrMatrix carries over from an earlier build.
     */
    public static class Builder {

        public int size;
        public String content;
        public int backgroundColor;
        public int foregroundColor;
        public Bitmap overlayImage;
        @MarkerModes
        public int overlayMode;
        public boolean withoutMargin;
        public Bitmap result;
        public String caption;
        public int captionColor;
        /**
         * Passed unchanged to OverlayBitmaps.scale in MODE_SCALED; the default is 100.
         */
        public float logoScale = 100;

        /**
         * setCenterLogo clears this, and later setBackgroundColor calls are then ignored.
         */
        public boolean colorEditable;
        public Bitmap centerLogo;

        /**
         * Sizes of 100 or less are raised to 100. The constructor and setSize apply no such floor.
         */
        public static Builder create(@NonNull String content, int size) {
            if (size <= 100) {
                size = 100;
            }
            return new Builder(content, size);
        }

        /**
         * Starts with black on white and editable colors. Content is not checked here; empty
         * content makes build return null.
         */
        public Builder(@NonNull String content, int size) {
            foregroundColor = Color.BLACK;
            backgroundColor = Color.WHITE;
            colorEditable = true;
            result = null;
            this.content = content;
            this.size = size;
        }

        public Builder setBackgroundColor(int backgroundColor){
            // Has no effect once a non-null center logo has been set.
            if (colorEditable) {
                this.backgroundColor = backgroundColor;
            }
            return this;
        }

        public Builder setForegroundColor(int foregroundColor){
            this.foregroundColor = foregroundColor;
            return this;
        }

        public Builder setWithoutMargin(boolean withoutMargin){
            this.withoutMargin = withoutMargin;
            return this;
        }

        public Builder setOverlayImage(Bitmap overlayImage, @MarkerModes int mode) {
            this.overlayImage = overlayImage;
            this.overlayMode = mode;
            return this;
        }

        /**
         * A non-null logo sets a fully transparent background and then locks it. Only dark modules
         * stay opaque, so applyMask fills just those with the logo. Passing null later does not
         * unlock the color.
         */
        public Builder setCenterLogo(Bitmap centerLogo) {
            this.centerLogo = centerLogo;
            if (centerLogo != null) {
                // This must run before colorEditable is cleared; otherwise setBackgroundColor
                // would ignore it.
                setBackgroundColor(Color.parseColor("#00ffffff"));
                this.colorEditable = false;
            }
            return this;
        }

        public Builder setLogoScale(float logoScale) {
            this.logoScale = logoScale;
            return this;
        }

        public Builder setSize(int size) {
            this.size = size;
            return this;
        }

        public Builder setCaption(String caption, int captionColor){
            this.caption = caption;
            this.captionColor = captionColor;
            return this;
        }

        /**
         * Steps run in a fixed order: encode at error correction level M, center overlay, logo
         * mask, caption. The caption border is added last and is never masked.
         */
        public Bitmap build(){

            try {
                QrBitmapRenderer qrBitmapRenderer = new QrBitmapRenderer();
                // The light color is the builder's background, which is transparent when a center
                // logo was set.
                qrBitmapRenderer.setLightColor(backgroundColor);
                qrBitmapRenderer.setDarkColor(foregroundColor);
                result = qrBitmapRenderer.encodeBitmap(content, size, withoutMargin, ErrorCorrectionLevel.M);
                // An overlayMode other than the three MarkerModes values leaves the code without
                // an overlay.
                if (overlayImage != null) {
                    if (overlayMode == MarkerModes.MODE_PLAIN) {
                        result = qrBitmapRenderer.drawCenterOverlay(result, overlayImage);
                    } else if (overlayMode == MarkerModes.MODE_SCALED) {
                        // A null result from scaling keeps the original image. Otherwise the field
                        // itself is replaced, so a second build scales the already scaled image
                        // again.
                        Bitmap smart = OverlayBitmaps.scale(overlayImage, logoScale);
                        if (smart != null) {
                            overlayImage = smart;
                        }
                        result = qrBitmapRenderer.drawCenterOverlay(result, overlayImage);
                    } else if (overlayMode == MarkerModes.MODE_CIRCLE) {
                        // The circular result replaces the field with no null check.
                        // drawCenterOverlay returns the code unchanged if it is null.
                        overlayImage = OverlayBitmaps.toCircle(overlayImage);
                        result = qrBitmapRenderer.drawCenterOverlay(result, overlayImage);
                    }
                }
                // Skipped when encoding gave null, because applyMask reads the bitmap's size.
                if (centerLogo != null && result != null) {
                    result = qrBitmapRenderer.applyMask(result, centerLogo);
                }
                if (!TextUtils.isEmpty(caption)) {
                    result = qrBitmapRenderer.drawCaptionLabel(result, caption, captionColor);
                }

            } catch (WriterException zExp) {
                // Only encoding failures are caught here and turned into null. Runtime exceptions
                // from the drawing steps reach the caller.
                zExp.printStackTrace();
                return null;
            }
            return result;
        }

    }

}
