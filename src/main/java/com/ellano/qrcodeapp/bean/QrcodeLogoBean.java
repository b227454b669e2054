package com.ellano.qrcodeapp.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * Logo entry made of server id, name and path, plus a bitmap loaded on the client.
 */
public class QrcodeLogoBean implements Serializable {
    private String lid;
    private String lg_name;//LOGO名字
    private String lg_url;//LOGO路径
    /**
     * Loaded on the client only; transient, so it is not serialized and is null after
     * deserialization.
     */
    private transient Bitmap bitmapLogo;

    public String getLid() {
        return lid;
    }

    public void setLid(String lid) {
        this.lid = lid;
    }

    public String getLg_name() {
        return lg_name;
    }

    public void setLg_name(String lg_name) {
        this.lg_name = lg_name;
    }

    public String getLg_url() {
        return lg_url;
    }

    public void setLg_url(String lg_url) {
        this.lg_url = lg_url;
    }

    public Bitmap getBitmapLogo() {
        return bitmapLogo;
    }

    public void setBitmapLogo(Bitmap bitmapLogo) {
        this.bitmapLogo = bitmapLogo;
    }
}
