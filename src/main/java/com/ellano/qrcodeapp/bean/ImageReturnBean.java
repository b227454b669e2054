/*
 * Pairs a picked Bitmap with an int type tag, both settable. It does not implement Serializable,
 * so unlike the other beans it can't be put in an Intent as a Serializable extra.
 */
package com.ellano.qrcodeapp.bean;

import android.graphics.Bitmap;

/**
 * 选图返回：图片及其用途（logo、背景、模板）
 */
public class ImageReturnBean {
    private Bitmap bitmap;
    private int type;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
