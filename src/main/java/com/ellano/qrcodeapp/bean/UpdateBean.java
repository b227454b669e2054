/*
 * Update info read through getters only. newcode is an int, so it compares numerically with an
 * installed version code. url and remark are null when absent.
 */
package com.ellano.qrcodeapp.bean;

import java.io.Serializable;

/**
 * 版本更新信息：type 为 0 表示不提示
 */
public class UpdateBean implements Serializable {
    private int type;
    private int newcode;//新版本号
    private String url;//安装包地址
    private String remark;//更新说明

    public int getType() {
        return type;
    }

    public int getNewcode() {
        return newcode;
    }

    public String getUrl() {
        return url;
    }

    public String getRemark() {
        return remark;
    }
}
