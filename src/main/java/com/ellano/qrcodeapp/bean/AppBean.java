/*
 * One featured-app entry, a picture and the address it opens, read-only.
 */
package com.ellano.qrcodeapp.bean;

import java.io.Serializable;

/**
 * 精选应用
 */
public class AppBean implements Serializable {
    private String pic;//图片
    private String url;//跳转地址

    public String getPic() {
        return pic;
    }

    public String getUrl() {
        return url;
    }
}
