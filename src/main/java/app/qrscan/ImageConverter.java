package app.qrscan;

import android.graphics.Bitmap;

/**
 * 图像格式转换工具
 * <p>
 * RGB Bitmap 转 NV21 YUV 格式，供二维码识别算法使用
 */
public final class ImageConverter /* 工具类 -> 图像格式转换 */ {

    /**
     * 将 ARGB 像素数组编码为 NV21 YUV 格式
     *
     * @param output 输出 YUV 数组
     * @param input  输入 ARGB 像素数组
     * @param width  图片宽度
     * @param height 图片高度
     */
    public static void encodeYuv(byte[] output, int[] input, int width, int height) {
        // Output is NV21: width*height luma bytes first, then V,U pairs starting at frameSize.
        // output must hold frameSize plus two bytes per sampled pixel, and bitmapToYuv sizes it
        // that way.
        final int frameSize = width * height;

        int yIndex = 0;
        int uvIndex = frameSize;
        int pixelIndex = 0;

        int red, green, blue;
        int y, u, v;

        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                // The alpha byte is ignored.
                red = (input[pixelIndex] & 0xff0000) >> 16;
                green = (input[pixelIndex] & 0xff00) >> 8;
                blue = (input[pixelIndex] & 0xff) >> 0;

                // BT.601 色彩空间转换
                y = ((66 * red + 129 * green + 25 * blue + 128) >> 8) + 16;
                u = ((-38 * red - 74 * green + 112 * blue + 128) >> 8) + 128;
                v = ((112 * red - 94 * green - 18 * blue + 128) >> 8) + 128;

                // 颜色值截断到合法范围
                y = Math.max(0, Math.min(y, 255));
                u = Math.max(0, Math.min(u, 255));
                v = Math.max(0, Math.min(v, 255));

                // The byte cast keeps the low 8 bits, so values above 127 read back negative
                // unless masked with 0xff. Example: white 0xFFFFFF gives y 235, u 128, v 128.
                output[yIndex++] = (byte) y;

                // UV 平面采样（2x2 下采样）
                if (j % 2 == 0 && i % 2 == 0) {
                    // V is written before U, which is the NV21 order. One pair is written per
                    // pixel on an even row and even column.
                    output[uvIndex++] = (byte) v;
                    output[uvIndex++] = (byte) u;
                }

                pixelIndex++;
            }
        }
    }

    /**
     * 将 Bitmap 转换为 YUV420 NV21 格式字节数组
     *
     * @param bitmap 源图片
     * @return YUV 字节数组；Bitmap 为 null 时返回 null
     */
    public static byte[] bitmapToYuv(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        int widthEven = width % 2 == 0 ? width : width + 1;
        int heightEven = height % 2 == 0 ? height : height + 1;

        // Odd sides are rounded up so the chroma pairs fit. Example 3x3: 9 luma bytes + 4*4/2 = 8,
        // total 17, which matches 4 sampled pixels of 2 bytes each.
        byte[] yuv = new byte[width * height + widthEven * heightEven / 2];
        encodeYuv(yuv, pixels, width, height);

        return yuv;
    }
}
