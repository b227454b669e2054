/*
 * A serializable WeChat payment order response: the WechatPayBean payment parameters under
 * pay_array plus a goods id, the type taken by PayContract's wechatSuccess callback.
 */
package com.ellano.qrcodeapp.bean;

import app.payment.WechatPayBean;

import java.io.Serializable;

public class WechatPayArrayBean implements Serializable {
    private WechatPayBean pay_array;
    private String goods_id;

    public WechatPayBean getPay_array() {
        return pay_array;
    }

    public void setPay_array(WechatPayBean pay_array) {
        this.pay_array = pay_array;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }
}
