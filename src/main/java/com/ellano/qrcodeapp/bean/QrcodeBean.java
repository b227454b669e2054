/*
 * Describes one saved code record: type, text, scan count, time, three colors, words, optional
 * logo, background, GIF and poster image urls, a template and a code-eye style. Server fields have
 * getters only. Numeric values such as qrtype and num are Strings. edit and select are the only
 * settable fields, and both are transient, so they hold list state that Java serialization drops.
 */
package com.ellano.qrcodeapp.bean;

import java.io.Serializable;

import app.model.MakeHistoryContentBean;
import app.model2.BeautifyItemState;

/**
 * 生成/扫描记录
 */
public class QrcodeBean implements Serializable {
    private String id;
    private String qrtype;//1-7 类型
    private String title;
    private String text;
    private String num;//扫码次数
    private String time;
    private String lid;//活码 id
    private String f_color;//前景色
    private String b_color;//背景色
    private String w_color;//文字颜色
    private String words;//二维码下方文字
    private String logo_url;
    private String bg_url;
    private String gif_url;
    private String poster_url;
    /**
     * Being transient, edit and select come back false on every deserialized copy, whatever the
     * sent object held.
     */
    private transient boolean edit;//列表编辑状态
    private transient boolean select;//列表选中状态

    public String getId() {
        return id;
    }

    public String getQrtype() {
        return qrtype;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getNum() {
        return num;
    }

    public String getTime() {
        return time;
    }

    public String getLid() {
        return lid;
    }

    public String getF_color() {
        return f_color;
    }

    public String getB_color() {
        return b_color;
    }

    public String getW_color() {
        return w_color;
    }

    public String getWords() {
        return words;
    }

    public String getLogo_url() {
        return logo_url;
    }

    public String getBg_url() {
        return bg_url;
    }

    public String getGif_url() {
        return gif_url;
    }

    public String getPoster_url() {
        return poster_url;
    }

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /**
     * tid is a String, so compare it as text, e.g. "0".equals(getTid()), rather than as a number.
     */
    private String tid;//模板 id，"0" 为无模板
    private String turl;//模板图
    /**
     * This field is not transient, so the record serializes only if MakeHistoryContentBean does;
     * otherwise a non-null content throws NotSerializableException.
     */
    private MakeHistoryContentBean content;//详情内容（文本、名片、WiFi 各栏）

    public String getTid() {
        return tid;
    }

    public String getTurl() {
        return turl;
    }

    public MakeHistoryContentBean getContent() {
        return content;
    }

    /**
     * This field is also serialized with the record, so BeautifyItemState must be Serializable
     * whenever codeeye is non-null.
     */
    private BeautifyItemState codeeye;//码眼样式

    public BeautifyItemState getCodeeye() {
        return codeeye;
    }
}
