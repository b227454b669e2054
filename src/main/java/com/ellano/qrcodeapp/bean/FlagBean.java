/*
 * Shared response shape read through getters only. A field an endpoint leaves out keeps its Java
 * default: flag false, code, isfree and logo 0, and every String null. A caller should check only
 * the fields its endpoint fills. num and times arrive as Strings, so they must be parsed before
 * any arithmetic.
 */
package com.ellano.qrcodeapp.bean;

import java.io.Serializable;

/**
 * 接口通用返回数据：各接口只填其中用到的字段
 */
public class FlagBean implements Serializable {
    private boolean flag;//是否成功
    private int code;//1 表示上传被拒绝
    private String msg;
    private String url;
    private String urlString;//活码链接
    private String lid;//活码 id
    private String content;
    private String num;//剩余免费次数
    private String times;//已用次数
    private String qq;
    private int isfree;//1 表示全部模板免费
    private int logo;//图标 id

    public boolean isFlag() {
        return flag;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlString() {
        return urlString;
    }

    public String getLid() {
        return lid;
    }

    public String getContent() {
        return content;
    }

    public String getNum() {
        return num;
    }

    public String getTimes() {
        return times;
    }

    public String getQq() {
        return qq;
    }

    public int getIsfree() {
        return isfree;
    }

    public int getLogo() {
        return logo;
    }
}
