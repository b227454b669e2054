/*
 * A serializable pair of server strings, a key and a show flag; isshow stays as text, so callers
 * must compare it as a string.
 */
package com.ellano.qrcodeapp.bean;

import java.io.Serializable;

public class QQGroupBean implements Serializable {
    private String key;//标识
    private String isshow; //判断是否显示


    public String getKey() {
        return key;
    }

    public String getIsshow() {
        return isshow;
    }

    public void setIsshow(String isshow) {
        this.isshow = isshow;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
