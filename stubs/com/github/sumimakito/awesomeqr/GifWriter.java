/*
 * Stand-in for AwesomeQRCode (com.github.sumimakito.awesomeqr, served only on JitPack): writes an
 * endlessly looping GIF89a. Colours map onto a fixed 6x7x6 palette; pixels more than half
 * transparent use the transparent index.
 */
package com.github.sumimakito.awesomeqr;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

class GifWriter {
    private static final int TRANSPARENT = 255;

    private final OutputStream out;
    private final int width;
    private final int height;

    GifWriter(OutputStream out, int width, int height) throws IOException {
        this.out = out;
        this.width = width;
        this.height = height;
        out.write("GIF89a".getBytes("US-ASCII"));
        writeShort(width);
        writeShort(height);
        out.write(0xF7); // 全局调色板, 256 色
        out.write(0);
        out.write(0);
        for (int i = 0; i < 256; i++) {
            if (i < 252) {
                out.write(i / 42 * 255 / 5);
                out.write(i / 6 % 7 * 255 / 6);
                out.write(i % 6 * 255 / 5);
            } else {
                out.write(0);
                out.write(0);
                out.write(0);
            }
        }
        // NETSCAPE2.0: 无限循环
        out.write(new byte[]{0x21, (byte) 0xFF, 0x0B});
        out.write("NETSCAPE2.0".getBytes("US-ASCII"));
        out.write(new byte[]{0x03, 0x01, 0x00, 0x00, 0x00});
    }

    static int paletteIndex(int argb) {
        if ((argb >>> 24) < 0x80) {
            return TRANSPARENT;
        }
        int r = ((argb >> 16) & 0xFF) * 5 + 127;
        int g = ((argb >> 8) & 0xFF) * 6 + 127;
        int b = (argb & 0xFF) * 5 + 127;
        return r / 255 * 42 + g / 255 * 6 + b / 255;
    }

    void addFrame(Bitmap bitmap, int delayMs) throws IOException {
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] indices = new byte[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            indices[i] = (byte) paletteIndex(pixels[i]);
        }
        // Graphic control: 恢复背景, 透明色 255
        out.write(new byte[]{0x21, (byte) 0xF9, 0x04, (0x02 << 2) | 0x01});
        writeShort(Math.round(delayMs / 10f));
        out.write(TRANSPARENT);
        out.write(0);
        // Image descriptor
        out.write(0x2C);
        writeShort(0);
        writeShort(0);
        writeShort(width);
        writeShort(height);
        out.write(0);
        out.write(8);
        byte[] data = lzw(indices);
        for (int offset = 0; offset < data.length; offset += 255) {
            int len = Math.min(255, data.length - offset);
            out.write(len);
            out.write(data, offset, len);
        }
        out.write(0);
    }

    void finish() throws IOException {
        out.write(0x3B);
        out.flush();
    }

    private void writeShort(int value) throws IOException {
        out.write(value & 0xFF);
        out.write((value >> 8) & 0xFF);
    }

    /** Variable-length LZW with 8-bit roots, as GIF wants it. */
    private static byte[] lzw(byte[] indices) {
        final int clear = 256;
        final int end = 257;
        BitSink sink = new BitSink();
        Map<Integer, Integer> table = new HashMap<>();
        int next = 258;
        int codeSize = 9;
        sink.write(clear, codeSize);
        int prefix = indices[0] & 0xFF;
        for (int i = 1; i < indices.length; i++) {
            int k = indices[i] & 0xFF;
            int key = (prefix << 8) | k;
            Integer code = table.get(key);
            if (code != null) {
                prefix = code;
                continue;
            }
            sink.write(prefix, codeSize);
            if (next > (1 << codeSize) - 1 && codeSize < 12) {
                codeSize++;
            }
            if (next < 4096) {
                table.put(key, next++);
            } else {
                sink.write(clear, codeSize);
                table.clear();
                next = 258;
                codeSize = 9;
            }
            prefix = k;
        }
        sink.write(prefix, codeSize);
        if (next > (1 << codeSize) - 1 && codeSize < 12) {
            codeSize++;
        }
        sink.write(end, codeSize);
        return sink.toByteArray();
    }

    private static class BitSink {
        private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        private int buffer;
        private int count;

        void write(int code, int bits) {
            buffer |= code << count;
            count += bits;
            while (count >= 8) {
                bytes.write(buffer & 0xFF);
                buffer >>>= 8;
                count -= 8;
            }
        }

        byte[] toByteArray() {
            if (count > 0) {
                bytes.write(buffer & 0xFF);
                buffer = 0;
                count = 0;
            }
            return bytes.toByteArray();
        }
    }
}
