/*
 * Builds new bitmaps from a source image: saturation and brightness changes, grayscale, inversion,
 * a black-and-white threshold, a box blur, and darkening of dark pixels. The colour-matrix effects
 * share applyMatrix, which draws the source through a filter onto a blank ARGB_8888 bitmap. The
 * pixel effects copy the pixels into an int array, change it, and build a new bitmap from it, and
 * gray() gives the luma they compare against.
 */
package com.ellano.qrcodeapp.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * 识别相册图片前的图像处理：饱和度/亮度、灰度、二值化、模糊、反色、加深。每个方法都返回新图，原图不变。
 */
public class ImageHelper {
    /** 饱和度倍数 */
    public static final float MAX_VALUE = 2f;
    /** 亮度倍数 */
    public static final float LOW_VALUE = 0.8f;

    private static Bitmap applyMatrix(Bitmap src, ColorMatrix matrix) {
        // A fresh bitmap of the same size, so the source bitmap is never drawn on.
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(out).drawBitmap(src, 0, 0, paint);
        return out;
    }

    /**
     * 调整饱和度与亮度
     */
    public static Bitmap handleImageEffect2(Bitmap src, float saturation, float lum) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(saturation);
        ColorMatrix lumMatrix = new ColorMatrix();
        lumMatrix.setScale(lum, lum, lum, 1);
        // postConcat applies the brightness scale after the saturation change; e.g. saturation 2
        // and lum 0.8 first boosts the colours, then turns a channel of 200 into 160, while alpha
        // keeps a scale of 1.
        matrix.postConcat(lumMatrix);
        return applyMatrix(src, matrix);
    }

    /**
     * 灰度（黑白）图
     */
    public static Bitmap handleImageEffect1(Bitmap src) {
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 gives each pixel's luma on all three channels and keeps its alpha.
        matrix.setSaturation(0);
        return applyMatrix(src, matrix);
    }

    private static int gray(int color) {
        // Integer luma with 0.299/0.587/0.114 weights scaled by 1000; e.g. pure red (255,0,0)
        // gives 76 and white gives 255, so the result stays in 0 to 255.
        return (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
    }

    /**
     * 二值化：以平均灰度为界，暗的为黑、亮的为白
     */
    public static Bitmap zeroAndOne(Bitmap src) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] pixels = new int[w * h];
        src.getPixels(pixels, 0, w, 0, 0, w, h);
        // A long sum, because an int could overflow once 255 times the pixel count passes its
        // limit, at about 8.4 million pixels.
        long sum = 0;
        for (int p : pixels) {
            sum += gray(p);
        }
        // The mean luma is the threshold; a pixel equal to it becomes white, and every output
        // pixel is opaque whatever the source alpha.
        int threshold = pixels.length == 0 ? 128 : (int) (sum / pixels.length);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = gray(pixels[i]) < threshold ? Color.BLACK : Color.WHITE;
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * 均值模糊，radius 为像素半径
     */
    public static Bitmap rsBlur(Bitmap src, int radius) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] pixels = new int[w * h];
        src.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        // A separable blur: rows first into tmp, then columns back into pixels, which costs about
        // w*h*(2r+1) reads per pass instead of a full square window.
        boxBlur(pixels, tmp, w, h, radius, true);
        boxBlur(tmp, pixels, w, h, radius, false);
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int red = 0, green = 0, blue = 0, count = 0;
                // The window is clipped at the edges, so fewer pixels are averaged there; e.g.
                // radius 2 at i=0 averages 3 pixels, at the middle it averages 5.
                for (int k = Math.max(0, i - r); k <= Math.min(length - 1, i + r); k++) {
                    int c = horizontal ? in[line * w + k] : in[k * w + line];
                    red += Color.red(c);
                    green += Color.green(c);
                    blue += Color.blue(c);
                    count++;
                }
                int index = horizontal ? line * w + i : i * w + line;
                // Integer division truncates each channel, and Color.rgb makes the output opaque,
                // so source alpha is lost; radius 0 just copies the colours.
                out[index] = Color.rgb(red / count, green / count, blue / count);
            }
        }
    }

    /**
     * 反色
     */
    public static Bitmap colorReversal(Bitmap src) {
        // Each colour channel becomes 255 minus itself and alpha is kept; e.g. (10,200,255)
        // becomes (245,55,0).
        ColorMatrix matrix = new ColorMatrix(new float[]{
                -1, 0, 0, 0, 255,
                0, -1, 0, 0, 255,
                0, 0, -1, 0, 255,
                0, 0, 0, 1, 0});
        return applyMatrix(src, matrix);
    }

    /**
     * 加深：灰度低于 160 的像素变黑，其余不变
     */
    public static Bitmap darkImage(Bitmap src) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] pixels = new int[w * h];
        src.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            // The test is strict, so luma 160 and above keeps its original colour and alpha, while
            // darker pixels become opaque black.
            if (gray(pixels[i]) < 160) {
                pixels[i] = Color.BLACK;
            }
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }
}
