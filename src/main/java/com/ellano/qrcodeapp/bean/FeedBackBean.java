/*
 * Holds a single message string, msg, read through its getter.
 */
package com.ellano.qrcodeapp.bean;

import java.io.Serializable;

/**
 * 意见反馈返回
 */
public class FeedBackBean implements Serializable {
    private String msg;

    public String getMsg() {
        return msg;
    }
}
