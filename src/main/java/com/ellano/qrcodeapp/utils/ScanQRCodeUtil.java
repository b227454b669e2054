/*
 * Tries to decode a QR code from a selected image by running a fixed sequence of attempts and
 * returning the first non-empty result. The first attempt decodes straight from the file path.
 * Each later attempt transforms the in-memory bitmap with ImageHelper, converts it to YUV bytes
 * with ImageConverter, and passes those bytes to a ZBar decoder together with the bitmap's width
 * and height. Within each fallback chain, every step transforms the bitmap produced by the step
 * before it rather than the original, so the effects accumulate.
 */
package com.ellano.qrcodeapp.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import app.qrscan.ImageConverter;
import app.qrscan.QrDecoder;
import com.leo.libqrcode.ZbarDecode;
import com.ellano.chflibrary.utlis.DebugUtil;

public class ScanQRCodeUtil {

    /**
     * Returns the decoded text, or an empty string when the path decode and all three processed
     * chains fail. Both arguments should describe the same image, because only the path is used
     * for the first try and only the bitmap for every try after it.
     */
    public static String readToString(Bitmap mSelectBitmap, String path) {
        String result = "";
        //常规识别
        result = QrDecoder.decodeFromPath(path);
        if(!TextUtils.isEmpty(result)){
            DebugUtil.debug("扫码成功--常规扫码");
            return result;
        }
        //二值化处理
        result = twoValueScanResult(mSelectBitmap);
        if(!TextUtils.isEmpty(result)){
            return result;
        }
        //设置图片饱和度
        result = saturationResult(mSelectBitmap);
        if(!TextUtils.isEmpty(result)){
            return result;
        }
        //颜色反转
        result = colorReversalResult(mSelectBitmap);
        if(!TextUtils.isEmpty(result)){
            return result;
        }
        // Reached only when every attempt produced null or empty text, so callers always get a
        // non-null string.
        return "";
    }

    private static String saturationResult(Bitmap mSelectBitmap) {
        //设置图片饱和度为最高
        String result;
        // Saturation is pushed to ImageHelper.MAX_VALUE with the second effect parameter at
        // LOW_VALUE. If that fails, the retry below inverts this saturated bitmap, not the input.
        Bitmap bitmap = ImageHelper.handleImageEffect2(mSelectBitmap, ImageHelper.MAX_VALUE, ImageHelper.LOW_VALUE);
        byte[] bitmapYUVBytes = ImageConverter.bitmapToYuv(bitmap);
        result = decodeWithZBar(bitmap, bitmapYUVBytes);
        if(!TextUtils.isEmpty(result)){
            DebugUtil.debug("扫码成功-- 设置图片饱和度");
            return result;
        }else {
            //颜色反转
            bitmap = ImageHelper.colorReversal(bitmap);
            bitmapYUVBytes = ImageConverter.bitmapToYuv(bitmap);
            result = decodeWithZBar(bitmap, bitmapYUVBytes);
            if(!TextUtils.isEmpty(result)){
                bitmap.recycle();
                DebugUtil.debug("扫码成功- 反色处理");
                return result;
            }
        }
        return result;
    }

    /**
     * Runs inversion, then black-and-white, then darkening. Each stage works on the previous
     * stage's output, so the last try sees all three effects stacked.
     */
    private static String colorReversalResult(Bitmap mSelectBitmap) {
        String result;

        //颜色反转
        Bitmap bitmap = ImageHelper.colorReversal(mSelectBitmap);
        byte[] bitmapYUVBytes = ImageConverter.bitmapToYuv(bitmap);
        result = decodeWithZBar(bitmap, bitmapYUVBytes);
        if(!TextUtils.isEmpty(result)){
            bitmap.recycle();
            DebugUtil.debug("扫码成功-颜色反转 反色处理");
            return result;
        }else {
            //二值化处理  颜色反转
            bitmap = ImageHelper.handleImageEffect1(bitmap);
            bitmapYUVBytes = ImageConverter.bitmapToYuv(bitmap);
            result = decodeWithZBar(bitmap, bitmapYUVBytes);
            if(!TextUtils.isEmpty(result)){
                bitmap.recycle();
                DebugUtil.debug("扫码成功--颜色反转 设置黑白");
                return result;
            }else {
                //深黑处理  颜色反转
                bitmap = ImageHelper.darkImage(bitmap);
                bitmapYUVBytes = ImageConverter.bitmapToYuv(bitmap);
                result = decodeWithZBar(bitmap, bitmapYUVBytes);
                if(!TextUtils.isEmpty(result)){
                    bitmap.recycle();
                    DebugUtil.debug("扫码成功-颜色反转 深色处理");
                    return result;
                }
            }
        }
        return result;
    }

    /**
     * Runs black-and-white first, then binarization of that image, then a blur of radius 12 over
     * the binarized result, stopping at the first decode that yields text.
     */
    private static String twoValueScanResult(Bitmap mSelectBitmap) {
        //二值化处理  灰度处理
        String result;
        Bitmap bitmap = ImageHelper.handleImageEffect1(mSelectBitmap);
        byte[] bitmapYUVBytes = ImageConverter.bitmapToYuv(bitmap);
        result = decodeWithZBar(bitmap, bitmapYUVBytes);
        if(!TextUtils.isEmpty(result)){
            DebugUtil.debug("扫码成功-- 设置黑白图片");
            bitmap.recycle();
            return result;
        }else {
            //二值化
            bitmap = ImageHelper.zeroAndOne(bitmap);
            bitmapYUVBytes = ImageConverter.bitmapToYuv(bitmap);
            result = decodeWithZBar(bitmap, bitmapYUVBytes);
            if(!TextUtils.isEmpty(result)){
                bitmap.recycle();
                DebugUtil.debug("扫码成功--  二值化");
                return result;
            }else {
                //进行二值化之后进行虚化
                bitmap = ImageHelper.rsBlur(bitmap, 12 );
                bitmapYUVBytes = ImageConverter.bitmapToYuv(bitmap);
                result = decodeWithZBar(bitmap, bitmapYUVBytes);
                if(!TextUtils.isEmpty(result)){
                    bitmap.recycle();
                    DebugUtil.debug("扫码成功--二值化之后 虚化");
                    return result;
                }
            }
        }
        return result;
    }

    private static String decodeWithZBar(Bitmap mSelectBitmap, byte[] bitmapYUVBytes) {
        // The bitmap supplies only the width and height, and the pixel data comes from the YUV
        // array, so both arguments must come from the same bitmap.
        String decode = new ZbarDecode().decode(bitmapYUVBytes, mSelectBitmap.getWidth(), mSelectBitmap.getHeight(), false,0,0,0,0);
        return decode;
    }

}
