/*
 * Holds one carousel slide: image, link, title, an extra tag and an integer sort weight, read
 * through getters only, with no setters.
 */
package com.ellano.qrcodeapp.bean;

import java.io.Serializable;

/**
 * 后台配置的轮播图
 */
public class AdBean implements Serializable {
    private String img;
    private String url;
    private String title;
    private String extra;//vip 表示打开会员页
    private int sort;//排序，大的在前

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getExtra() {
        return extra;
    }

    public int getSort() {
        return sort;
    }
}
