/*
 * One background choice: id and image url, plus the downloaded Bitmap, which is null until
 * setBgBitamp is called and is kept out of serialization by transient.
 */
package com.ellano.qrcodeapp.bean;

import android.graphics.Bitmap;

/**
 * 二维码背景图
 */
public class QrcodeBgBean {
    private String bid;
    private String bg_url;
    private transient Bitmap bgBitamp;//下载后的背景图

    public String getBid() {
        return bid;
    }

    public String getBg_url() {
        return bg_url;
    }

    public Bitmap getBgBitamp() {
        return bgBitamp;
    }

    public void setBgBitamp(Bitmap bgBitamp) {
        this.bgBitamp = bgBitamp;
    }
}
