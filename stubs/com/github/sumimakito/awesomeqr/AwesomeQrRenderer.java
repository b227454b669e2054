/*
 * Stand-in for AwesomeQRCode (com.github.sumimakito.awesomeqr, served only on JitPack): draws the
 * QR code of RenderOption with zxing's encoder. Over a background picture the data modules shrink
 * to patternScale so the picture shows through, while finder, timing and alignment patterns stay
 * whole; without a picture every module is drawn whole. A GIF background is rendered frame by
 * frame into an animated GIF at its output file.
 */
package com.github.sumimakito.awesomeqr;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.github.sumimakito.awesomeqr.option.RenderOption;
import com.github.sumimakito.awesomeqr.option.background.Background;
import com.github.sumimakito.awesomeqr.option.background.GifBackground;
import com.github.sumimakito.awesomeqr.option.background.StillBackground;
import com.github.sumimakito.awesomeqr.option.color.Color;
import com.google.zxing.EncodeHintType;
import com.google.zxing.qrcode.decoder.Version;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;
import com.google.zxing.qrcode.encoder.QRCode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.EnumMap;
import java.util.Map;

public class AwesomeQrRenderer {
    /** Time between sampled GIF frames, in ms. */
    private static final int GIF_FRAME_MS = 100;

    public static RenderResult render(RenderOption option) throws Exception {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        QRCode qrCode = Encoder.encode(option.getContent(), option.getEcl(), hints);
        Background background = option.getBackground();
        if (background instanceof GifBackground) {
            return renderGif(option, qrCode, (GifBackground) background);
        }
        Bitmap picture = background instanceof StillBackground ? ((StillBackground) background).getBitmap() : null;
        return new RenderResult(renderFrame(option, qrCode, picture), null, RenderResult.OutputType.Still);
    }

    private static RenderResult renderGif(RenderOption option, QRCode qrCode, GifBackground background) throws IOException {
        File input = background.getInputFile();
        Movie movie = input == null ? null : Movie.decodeFile(input.getAbsolutePath());
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            throw new IOException("cannot read GIF " + input);
        }
        File output = background.getOutputFile();
        Bitmap frame = Bitmap.createBitmap(movie.width(), movie.height(), Bitmap.Config.ARGB_8888);
        Canvas frameCanvas = new Canvas(frame);
        int duration = Math.max(movie.duration(), 0);
        Bitmap first = null;
        try (OutputStream os = new FileOutputStream(output)) {
            GifWriter writer = new GifWriter(os, option.getSize(), option.getSize());
            for (int time = 0; time == 0 || time < duration; time += GIF_FRAME_MS) {
                frame.eraseColor(0);
                movie.setTime(time);
                movie.draw(frameCanvas, 0, 0);
                Bitmap rendered = renderFrame(option, qrCode, frame);
                writer.addFrame(rendered, GIF_FRAME_MS);
                if (first == null) {
                    first = rendered;
                } else {
                    rendered.recycle();
                }
            }
            writer.finish();
        }
        frame.recycle();
        return new RenderResult(first, output, RenderResult.OutputType.GIF);
    }

    /** Draws one picture of the code; picture may be null. */
    static Bitmap renderFrame(RenderOption option, QRCode qrCode, Bitmap picture) {
        int size = option.getSize();
        int border = option.getBorderWidth();
        Color color = option.getColor();
        Background background = option.getBackground();
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(color.getBackground(), android.graphics.PorterDuff.Mode.SRC);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        int dark = color.getDark();
        if (picture != null) {
            Rect src = background.getClippingRect() != null ? background.getClippingRect()
                    : new Rect(0, 0, picture.getWidth(), picture.getHeight());
            Rect dst = option.getClearBorder() ? new Rect(border, border, size - border, size - border)
                    : new Rect(0, 0, size, size);
            paint.setAlpha(Math.round(Math.max(0f, Math.min(1f, background.getAlpha())) * 255));
            canvas.drawBitmap(picture, src, dst, paint);
            paint.setAlpha(255);
            if (color.getAuto()) {
                dark = darkColorOf(picture, src);
            }
        }

        ByteMatrix matrix = qrCode.getMatrix();
        int n = matrix.getWidth();
        boolean[][] function = functionPatterns(qrCode.getVersion(), n);
        float unit = (size - 2f * border) / n;
        float scale = picture != null ? option.getPatternScale() : 1f;
        RectF cell = new RectF();
        for (int y = 0; y < n; y++) {
            for (int x = 0; x < n; x++) {
                boolean isDark = matrix.get(x, y) == 1;
                boolean whole = function[y][x] || scale >= 1f;
                float inset = whole ? 0f : unit * (1f - scale) / 2f;
                cell.set(border + x * unit + inset, border + y * unit + inset,
                        border + (x + 1) * unit - inset, border + (y + 1) * unit - inset);
                paint.setColor(isDark ? dark : color.getLight());
                if (whole && picture == null) {
                    // 无背景图时整格绘制，避免抗锯齿留缝
                    paint.setAntiAlias(false);
                    canvas.drawRect(cell, paint);
                    paint.setAntiAlias(true);
                } else if (!function[y][x] && option.getRoundedPatterns()) {
                    canvas.drawOval(cell, paint);
                } else {
                    canvas.drawRect(cell, paint);
                }
            }
        }
        return out;
    }

    /** Marks finder patterns with their separators, timing lines and alignment patterns. */
    private static boolean[][] functionPatterns(Version version, int n) {
        boolean[][] marks = new boolean[n][n];
        for (int y = 0; y < n; y++) {
            for (int x = 0; x < n; x++) {
                boolean finder = (x < 8 && y < 8) || (x >= n - 8 && y < 8) || (x < 8 && y >= n - 8);
                marks[y][x] = finder || x == 6 || y == 6;
            }
        }
        int[] centers = version.getAlignmentPatternCenters();
        for (int cy : centers) {
            for (int cx : centers) {
                if (marks[cy][cx] && (cx < 8 || cy < 8)) {
                    continue; // 与定位图形重叠的位置没有校正图形
                }
                for (int y = cy - 2; y <= cy + 2; y++) {
                    for (int x = cx - 2; x <= cx + 2; x++) {
                        marks[y][x] = true;
                    }
                }
            }
        }
        return marks;
    }

    /** The picture's average colour, darkened so dark modules still read as dark. */
    private static int darkColorOf(Bitmap picture, Rect src) {
        long r = 0, g = 0, b = 0, count = 0;
        int stepX = Math.max(1, src.width() / 32);
        int stepY = Math.max(1, src.height() / 32);
        for (int y = Math.max(0, src.top); y < Math.min(picture.getHeight(), src.bottom); y += stepY) {
            for (int x = Math.max(0, src.left); x < Math.min(picture.getWidth(), src.right); x += stepX) {
                int c = picture.getPixel(x, y);
                r += android.graphics.Color.red(c);
                g += android.graphics.Color.green(c);
                b += android.graphics.Color.blue(c);
                count++;
            }
        }
        if (count == 0) {
            return 0xFF000000;
        }
        return android.graphics.Color.rgb((int) (r / count / 3), (int) (g / count / 3), (int) (b / count / 3));
    }
}
