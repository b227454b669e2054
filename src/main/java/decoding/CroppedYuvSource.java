/*
 * Wraps ZXing's PlanarYUVLuminanceSource over a crop of a YUV frame and turns its luma bytes into
 * opaque grey ARGB pixels for drawing the scan area.
 */
package decoding;

import com.google.zxing.PlanarYUVLuminanceSource;

/**
 * 预览帧中裁剪出的扫码区域（YUV 亮度），可画成灰度像素
 */
public final class CroppedYuvSource {

    private final PlanarYUVLuminanceSource source;

    public CroppedYuvSource(byte[] yuvData, int dataWidth, int dataHeight, int left, int top,
                            int width, int height, boolean reverseHorizontal) {
        source = new PlanarYUVLuminanceSource(yuvData, dataWidth, dataHeight, left, top, width, height,
                reverseHorizontal);
    }

    public int getWidth() {
        return source.getWidth();
    }

    public int getHeight() {
        return source.getHeight();
    }

    /** 裁剪区域的 ARGB 灰度像素，逐行排列 */
    public int[] renderPixels() {
        byte[] luminance = source.getMatrix();
        int[] pixels = new int[luminance.length];
        for (int i = 0; i < luminance.length; i++) {
            // Masking with 0xff turns the signed byte into 0..255; for example, byte -1 gives 255.
            int grey = luminance[i] & 0xff;
            // Copies grey into red, green and blue with full alpha: grey 128 gives 0xFF808080.
            pixels[i] = 0xFF000000 | (grey * 0x00010101);
        }
        return pixels;
    }
}
