/*
 * Describes one greeting template: an int id, cover image, preview address, custom flag and
 * need_vip, all read through getters with no setters.
 */
package com.ellano.qrcodeapp.bean;

import java.io.Serializable;

/**
 * 祝福模板
 */
public class BlessModuleBean implements Serializable {
    private int eid;
    private String img;
    private String url;//预览地址
    private int custom;//1 表示需要自定义图片
    private int need_vip;

    public int getEid() {
        return eid;
    }

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }

    public int getCustom() {
        return custom;
    }

    public int getNeed_vip() {
        return need_vip;
    }
}
