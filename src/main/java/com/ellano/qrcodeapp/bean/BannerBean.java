/*
 * Ad-slot settings: an int show switch and the slide list, which stays null unless set.
 */
package com.ellano.qrcodeapp.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 广告位配置：show 为 0 表示不显示，data 为后台配置的轮播图
 */
public class BannerBean implements Serializable {
    private int show;
    private List<AdBean> data;

    public int getShow() {
        return show;
    }

    public List<AdBean> getData() {
        return data;
    }
}
