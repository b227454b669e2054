package com.leo.libqrcode;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

/**
 * 灰度图（NV21 的亮度平面）识别二维码/条码
 */
public class ZbarDecode {

    /**
     * Reads the first width*height bytes of data as luma. With isCrop only the rectangle
     * x, y, w, h is searched. Returns the decoded text, or null when nothing is found.
     */
    public String decode(byte[] data, int width, int height, boolean isCrop, int x, int y, int w, int h) {
        // The crop rectangle must lie inside width x height, or the constructor throws
        // IllegalArgumentException, which is not a ReaderException.
        PlanarYUVLuminanceSource source = isCrop
                ? new PlanarYUVLuminanceSource(data, width, height, x, y, w, h, false)
                : new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // TRY_HARDER spends more time per frame to find more codes. UTF-8 applies where the code
        // names no charset.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        MultiFormatReader reader = new MultiFormatReader();
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
            return result.getText();
        } catch (ReaderException e) {
            // NotFound, Checksum and Format exceptions all mean no result.
            return null;
        }
    }
}
