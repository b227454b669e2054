/*
 * Composites bitmaps on canvases: it places a QR image on a template, overlays one image on
 * another, and adds a caption below an image. The public mergeBitmap turns a ModuleBean's string
 * fields into pixel offsets, scale, angle and a width-height ratio. It passes these to the private
 * overload, which draws the template, the transformed QR and an optional framed circular logo.
 * Each drawing method returns a new bitmap, or null if drawing throws.
 */
package com.ellano.qrcodeapp.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.ellano.chflibrary.utlis.DebugUtil;
import com.ellano.qrcodeapp.bean.ModuleBean;

import qrcode.OverlayBitmaps;

public class BitmapUtil {

    public static Bitmap mergeBitmap(ModuleBean moduleBean, Bitmap topBitmap, Bitmap bottomBitmap, Bitmap logoBitmap) {

        // Template coordinates are rescaled to bottom-bitmap pixels; for example, t_xaxis 100 on
        // t_width 500 with a 1000-pixel-wide bottom bitmap gives moveX 200. A non-numeric string
        // throws here, outside the later try.
        float moveX = Float.parseFloat(moduleBean.getT_xaxis()) * bottomBitmap.getWidth() / Float.valueOf(moduleBean.getT_width());
        float moveY = Float.parseFloat(moduleBean.getT_yaxis()) * bottomBitmap.getHeight() / Float.valueOf(moduleBean.getT_height());

        float qiutWidthTop = Float.parseFloat(moduleBean.getT_whratio());
        float scale = Float.parseFloat(moduleBean.getT_sizeratio());
        float angle = Float.parseFloat(moduleBean.getT_angle());

        // The angle goes into the overload's qiutWidthTop parameter and the width-height ratio
        // into qiut.
        return mergeBitmap(bottomBitmap, topBitmap, logoBitmap, moveX, moveY, angle, scale, qiutWidthTop);
    }


    private static Bitmap mergeBitmap(Bitmap bottomBitmap, Bitmap topBitmap, Bitmap logoBitmap, float moveX, float moveY, float qiutWidthTop, float scale, float qiut) {
        try {
            Canvas canvas = null;
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            Bitmap topBitmapQiut;
            // The output is as wide as the bottom bitmap and qiut times as tall, with the top
            // bitmap stretched to fill it; a 1000-pixel-wide bottom and qiut 1.5 give 1000x1500.
            topBitmapQiut = Bitmap.createBitmap(bottomBitmap.getWidth(), (int) (bottomBitmap.getWidth() * qiut), bottomBitmap.getConfig());
            canvas = new Canvas(topBitmapQiut);
            canvas.drawBitmap(topBitmap, null, new Rect(0, 0, bottomBitmap.getWidth(), (int) (bottomBitmap.getWidth() * qiut)), paint);

            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            // Only the vertical offset is multiplied by the ratio, and the rotation pivot below
            // uses the same multiplied offset.
            matrix.postTranslate(moveX, moveY * qiut);
            // Rotation comes after scaling and moving, so the QR turns about its own scaled centre
            // rather than the canvas origin.
            matrix.postRotate(qiutWidthTop, moveX + bottomBitmap.getWidth() * scale / 2, moveY * qiut + bottomBitmap.getHeight() * scale / 2);
            canvas.drawBitmap(bottomBitmap, matrix, paint);

            if (logoBitmap != null) {
                float logoTopSizeRadio = 5;
                // logoSize is the QR's drawn width, and the logo is scaled to a fifth of it and
                // centred on the unrotated square. For example, width 800 and scale 0.5 give
                // logoSize 400 and an 80-pixel logo; a 200-pixel circle then gets logoAcaleRadio
                // 0.4 and x = moveX + 200 - 40.
                float logoSize = bottomBitmap.getWidth() * scale;

                float logoMoveSize = bottomBitmap.getWidth();

                Paint logoPaint = new Paint();
                logoPaint.setAntiAlias(true);
                 /*logo 背景*/
                logoPaint.setColor(Color.WHITE);

                Bitmap ovalBitmap = OverlayBitmaps.toCircle(logoBitmap);//转换为圆形图片
                float logoAcaleRadio = logoSize * 1 / logoTopSizeRadio / ovalBitmap.getWidth();
                float logoXPosition = moveX + logoSize / 2 - ovalBitmap.getWidth() * logoAcaleRadio / 2;
                float logoYPosition = (moveY * qiut) + logoSize / 2 - ovalBitmap.getWidth() * logoAcaleRadio / 2;
                // The white rounded square is drawn before the logo and extends 10 pixels beyond
                // it on each side, so it shows as a frame.
                float borderOffset = 10f;
                canvas.drawRoundRect(
                        new RectF(
                                logoXPosition - borderOffset,
                                logoYPosition - borderOffset,
                                logoXPosition + ovalBitmap.getWidth() * logoAcaleRadio + borderOffset,
                                logoYPosition + ovalBitmap.getWidth() * logoAcaleRadio + borderOffset
                        ), 8, 8, logoPaint);

                Matrix logoMatrix = new Matrix();
                logoMatrix.setScale(logoAcaleRadio, logoAcaleRadio);
                logoMatrix.postTranslate(logoXPosition, logoYPosition);
                canvas.drawBitmap(ovalBitmap, logoMatrix, paint);
            }

            canvas.save();
            canvas.restore();
            return topBitmapQiut;
        } catch (Exception e) {
            e.getStackTrace();
            DebugUtil.debug(topBitmap+"");
        }
        return null;
    }

    public static Bitmap mergePostBitmap(Bitmap topBitmap, Bitmap bottomBitmap, float moveX, float moveY, float scale) {
        try {
            Canvas canvas = null;
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            Bitmap topBitmapQiut;
            // The output takes the bottom bitmap's size and the top bitmap's config. The bottom is
            // drawn unscaled at the origin, and the top is scaled, then moved to (moveX, moveY).
            topBitmapQiut = Bitmap.createBitmap(bottomBitmap.getWidth(), bottomBitmap.getHeight(), topBitmap.getConfig());
            canvas = new Canvas(topBitmapQiut);
            canvas.drawBitmap(bottomBitmap, new Matrix(), paint);

            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            matrix.postTranslate(moveX, moveY);
            canvas.drawBitmap(topBitmap, matrix, paint);

            canvas.save();
            canvas.restore();
            return topBitmapQiut;
        } catch (Exception e) {
            e.getStackTrace();
        }
        return null;
    }


    /**
     * Returns null for a null or zero-sized bitmap. A 50-pixel margin is added on every side, so a
     * 400x400 input gives a 500x500 canvas with the image at (50,50) and the centred text's
     * baseline at y 485.
     */
    public static Bitmap addTitle(Bitmap bitmap, String text, int fontTextColor) {

        if (bitmap == null) {
            return null;
        }
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();

        Bitmap fitnewb = null;
        if (width == 0 || height == 0) {
            return null;
        }

        int fontSize = 40;
        int margin = 50;

        width += margin * 2;
        Bitmap canvasBitmap = Bitmap.createBitmap(width, height + margin * 2, Bitmap.Config.ARGB_8888);
        Canvas canvasFit = null;
        try {
            canvasFit = new Canvas(canvasBitmap);
            Paint paintFit = new Paint();
            paintFit.setColor(Color.WHITE);
            paintFit.setAntiAlias(true);// 消除锯齿
            // The white fill covers the whole canvas, including the title area.
            canvasFit.drawRect(0, 0, width, canvasBitmap.getHeight(), paintFit);
            canvasFit.drawBitmap(bitmap, margin, margin, null);


            paintFit = new Paint();
            paintFit.setColor(fontTextColor);
            paintFit.setAntiAlias(true);// 消除锯齿
            paintFit.setTextSize(fontSize);
            float textWidth = paintFit.measureText(text);
            canvasFit.drawText(text, (width / 2) - (textWidth / 2), height + margin + 35, paintFit);

            canvasFit.save();
            canvasFit.restore();
            fitnewb = canvasBitmap;

        } catch (Exception e) {
            e.getStackTrace();
        }
        return fitnewb;
    }
}
