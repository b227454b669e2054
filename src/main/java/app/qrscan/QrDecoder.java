/*
 * Decodes QR text with ZbarDecode, either from an image file or from a luminance buffer. The file
 * methods load a bitmap, subsampling larger files, convert it to NV21 with ImageConverter and
 * decode the whole frame. decodeRegion limits decoding to a rectangle; the live scanner uses it.
 * Each call creates a new ZbarDecode.
 */
package app.qrscan;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.leo.libqrcode.ZbarDecode;

import java.io.File;

/**
 * 二维码解码入口
 */
public final class QrDecoder /* 工具类 -> 二维码识别入口 */ {

    /**
     * 从本地图片文件解码二维码
     */
    public static String decodeFromPath(String imagePath) {
        // A null or empty path, or a path that is not an existing regular file, gives null.
        if (TextUtils.isEmpty(imagePath)) {
            return null;
        }
        String result = null;
        File imageFile = new File(imagePath);
        if (imageFile.exists() && imageFile.isFile()) {
            long fileLength = imageFile.length();
            BitmapFactory.Options opts = new BitmapFactory.Options();
            new StringBuilder().append("size = ").append(fileLength);
            Bitmap bitmap;
            // The sample size is picked by file size in bytes: over 10000 gives 10, over 3072
            // gives 5, otherwise full size. A 5000-byte file therefore takes the middle branch.
            // The decoder may round these down to a power of two.
            if (fileLength > 10000L) {
                opts.inJustDecodeBounds = false;
                opts.inSampleSize = 10;
                bitmap = BitmapFactory.decodeFile(imagePath, opts);
            } else if (fileLength > 3072L) {
                opts.inJustDecodeBounds = false;
                opts.inSampleSize = 5;
                bitmap = BitmapFactory.decodeFile(imagePath, opts);
            } else {
                bitmap = BitmapFactory.decodeFile(imagePath);
            }
            // A file BitmapFactory cannot decode gives null rather than an exception.
            if (bitmap == null) {
                return null;
            }
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            byte[] dataYuv12 = ImageConverter.bitmapToYuv(bitmap);
            // The size passed is that of the loaded, possibly subsampled bitmap, which matches the
            // buffer built from it.
            result = decodeGray(dataYuv12, w, h);
        }
        return result;
    }

    public static String decodeGray(byte[] dataGray, int width, int height) {
        // The false flag and zero rectangle make the whole frame the decode area.
        return new ZbarDecode().decode(dataGray, width, height, false, 0, 0, 0, 0);
    }

    public static String decodeRegion(byte[] dataGray, int width, int height, int rectx, int recty, int rectw, int recth) {
        return new ZbarDecode().decode(dataGray, width, height, true, rectx, recty, rectw, recth);
    }

    /**
     * 从 File 文件对象解码二维码
     */
    public static String decodeFromFile(File imageFile) {
        String result = null;
        // Loads and decodes the same way as decodeFromPath, but starts from a File; a null File
        // gives null.
        if (imageFile != null && imageFile.exists() && imageFile.isFile()) {
            String imagePath = imageFile.getAbsolutePath();
            long fileLength = imageFile.length();
            BitmapFactory.Options opts = new BitmapFactory.Options();
            Bitmap bitmap;
            if (fileLength > 10000L) {
                opts.inJustDecodeBounds = false;
                opts.inSampleSize = 10;
                bitmap = BitmapFactory.decodeFile(imagePath, opts);
            } else if (fileLength > 3072L) {
                opts.inJustDecodeBounds = false;
                opts.inSampleSize = 5;
                bitmap = BitmapFactory.decodeFile(imagePath, opts);
            } else {
                bitmap = BitmapFactory.decodeFile(imagePath);
            }
            if (bitmap == null) {
                return null;
            }
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            byte[] dataYuv12 = ImageConverter.bitmapToYuv(bitmap);
            result = decodeGray(dataYuv12, w, h);
        }
        return result;
    }
}
