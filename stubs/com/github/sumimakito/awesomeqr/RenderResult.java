/*
 * Stand-in for AwesomeQRCode (com.github.sumimakito.awesomeqr, served only on JitPack): the
 * outcome of a render: a bitmap for a still code, the written file for an animated one.
 */
package com.github.sumimakito.awesomeqr;

import android.graphics.Bitmap;

import java.io.File;

public class RenderResult {
    public enum OutputType { Still, GIF, Blend }

    private final Bitmap bitmap;
    private final File gifOutputFile;
    private final OutputType type;

    public RenderResult(Bitmap bitmap, File gifOutputFile, OutputType type) {
        this.bitmap = bitmap;
        this.gifOutputFile = gifOutputFile;
        this.type = type;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public File getGifOutputFile() {
        return gifOutputFile;
    }

    public OutputType getType() {
        return type;
    }
}
