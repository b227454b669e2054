/*
 * Holds one template record: a QR code placement kept as strings (ratios, angle, offsets, sizes,
 * colours), image urls, an optional rendered Bitmap, art QR entries and per-user flags such as
 * collected, VIP-required and bought. It is Parcelable so it can be passed between Android
 * components. The Parcel constructor and writeToParcel must read and write the fields in exactly
 * the same order and with the same types, so a new field has to be added at the same position in
 * both. CREATOR rebuilds instances from a Parcel.
 */
package com.ellano.qrcodeapp.bean;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.leo.libqrcode.chf.ArtQrcodeBean;

import java.util.List;

public class ModuleBean implements Parcelable {
    private String id;
    private String tid;
    private String t_name;
    private String t_url;
    /**
     * Geometry values are kept as the strings received, and no parsing happens here; callers that
     * turn them into numbers must handle null or non-numeric text.
     */
    private String t_whratio;//二维码组件宽度占模板宽度比例
    private String t_sizeratio;//二维码组件宽度占模板高度比例
    private String t_angle;//角度
    private String t_xaxis;//二维码组件左上角X轴坐标占模板宽度比例
    private String t_yaxis;//二维码组件左上角Y轴坐标占模板宽度比例
    private String t_width;
    private String t_height;
    /**
     * Explicitly false by default, and the last value in the parcel even though it is declared
     * early.
     */
    private boolean isAd = false;
    private String t_color_rgb;
    private String t_compose_url;
    private int category;//1自定义 2网络请求
    /**
     * Travels inside the parcel as a Parcelable, so a large image makes the whole parcel large.
     */
    private Bitmap moduleBitamp;
    /**
     * The edit, select and choose flags are each carried through the parcel as one byte, 1 for
     * true and 0 for false.
     */
    private boolean edit;
    private boolean select;
    private boolean choose;
    private String qr_eye;
    private String t_trans_color;
    /**
     * Written with writeTypedList and rebuilt with createTypedArrayList using
     * ArtQrcodeBean.CREATOR, so a null list comes back as null.
     */
    private List<ArtQrcodeBean> qr_art;
    /**
     * The iscollect, need_vip and isbuy integer flags are returned unchanged and are 0 until set.
     */
    private int iscollect;
    private int need_vip;
    private int isbuy;

    /**
     * Leaves every field at its Java default: null, 0 or false.
     */
    public ModuleBean() {
    }

    /**
     * Reads in the exact order writeToParcel writes. For example, the twelfth string is
     * t_color_rgb and the bitmap follows it, so adding a field to only one of the two methods
     * shifts every later read onto the wrong value.
     */
    protected ModuleBean(Parcel in) {
        id = in.readString();
        tid = in.readString();
        t_name = in.readString();
        t_url = in.readString();
        t_whratio = in.readString();
        t_sizeratio = in.readString();
        t_angle = in.readString();
        t_xaxis = in.readString();
        t_yaxis = in.readString();
        t_width = in.readString();
        t_height = in.readString();
        t_color_rgb = in.readString();
        // Uses Bitmap's class loader to rebuild the image; a null written by writeParcelable is
        // read back as null.
        moduleBitamp = in.readParcelable(Bitmap.class.getClassLoader());
        t_compose_url = in.readString();
        category = in.readInt();
        qr_eye = in.readString();
        t_trans_color = in.readString();
        qr_art = in.createTypedArrayList(ArtQrcodeBean.CREATOR);
        // Any nonzero byte reads as true, which matches the 1 or 0 written for each boolean.
        edit = in.readByte() != 0;
        select = in.readByte() != 0;
        choose = in.readByte() != 0;
        iscollect = in.readInt();
        need_vip = in.readInt();
        isbuy = in.readInt();
        // Read last to mirror the final writeByte in writeToParcel.
        isAd = in.readByte() != 0;
    }

    /**
     * Android uses this to unparcel single instances and to allocate ModuleBean arrays of a given
     * size.
     */
    public static final Creator<ModuleBean> CREATOR = new Creator<ModuleBean>() {
        @Override
        public ModuleBean createFromParcel(Parcel in) {
            return new ModuleBean(in);
        }

        @Override
        public ModuleBean[] newArray(int size) {
            return new ModuleBean[size];
        }
    };

    public String getId() {
        return id;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getIscollect() {
        return iscollect;
    }

    public void setIscollect(int iscollect) {
        this.iscollect = iscollect;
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

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public int getNeed_vip() {
        return need_vip;
    }

    public void setNeed_vip(int need_vip) {
        this.need_vip = need_vip;
    }

    public int getIsbuy() {
        return isbuy;
    }

    public void setIsbuy(int isbuy) {
        this.isbuy = isbuy;
    }

    public String getT_compose_url() {
        return t_compose_url;
    }

    public void setT_compose_url(String t_compose_url) {
        this.t_compose_url = t_compose_url;
    }

    public String getQr_eye() {
        return qr_eye;
    }

    public void setQr_eye(String qr_eye) {
        this.qr_eye = qr_eye;
    }

    public String getT_trans_color() {
        return t_trans_color;
    }

    public void setT_trans_color(String t_trans_color) {
        this.t_trans_color = t_trans_color;
    }

    public List<ArtQrcodeBean> getQr_art() {
        return qr_art;
    }

    public void setQr_art(List<ArtQrcodeBean> qr_art) {
        this.qr_art = qr_art;
    }

    public Bitmap getModuleBitamp() {
        return moduleBitamp;
    }

    public void setModuleBitamp(Bitmap moduleBitamp) {
        this.moduleBitamp = moduleBitamp;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getT_name() {
        return t_name;
    }

    public void setT_name(String t_name) {
        this.t_name = t_name;
    }

    public String getT_url() {
        return t_url;
    }

    public void setT_url(String t_url) {
        this.t_url = t_url;
    }

    public String getT_whratio() {
        return t_whratio;
    }

    public void setT_whratio(String t_whratio) {
        this.t_whratio = t_whratio;
    }

    public String getT_sizeratio() {
        return t_sizeratio;
    }

    public void setT_sizeratio(String t_sizeratio) {
        this.t_sizeratio = t_sizeratio;
    }

    public String getT_angle() {
        return t_angle;
    }

    public void setT_angle(String t_angle) {
        this.t_angle = t_angle;
    }

    public String getT_xaxis() {
        return t_xaxis;
    }

    public void setT_xaxis(String t_xaxis) {
        this.t_xaxis = t_xaxis;
    }

    public String getT_yaxis() {
        return t_yaxis;
    }

    public void setT_yaxis(String t_yaxis) {
        this.t_yaxis = t_yaxis;
    }

    public String getT_width() {
        return t_width;
    }

    public void setT_width(String t_width) {
        this.t_width = t_width;
    }

    public String getT_height() {
        return t_height;
    }

    public void setT_height(String t_height) {
        this.t_height = t_height;
    }

    public String getT_color_rgb() {
        return t_color_rgb;
    }

    public void setT_color_rgb(String t_color_rgb) {
        this.t_color_rgb = t_color_rgb;
    }

    public boolean isAd() {
        return isAd;
    }

    public void setAd(boolean ad) {
        isAd = ad;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(tid);
        parcel.writeString(t_name);
        parcel.writeString(t_url);
        parcel.writeString(t_whratio);
        parcel.writeString(t_sizeratio);
        parcel.writeString(t_angle);
        parcel.writeString(t_xaxis);
        parcel.writeString(t_yaxis);
        parcel.writeString(t_width);
        parcel.writeString(t_height);
        parcel.writeString(t_color_rgb);
        parcel.writeParcelable(moduleBitamp, i);
        parcel.writeString(t_compose_url);
        parcel.writeInt(category);
        parcel.writeString(qr_eye);
        parcel.writeString(t_trans_color);
        // Writes the element count and then each element, or -1 for a null list, which
        // createTypedArrayList expects.
        parcel.writeTypedList(qr_art);
        parcel.writeByte((byte) (edit ? 1 : 0));
        parcel.writeByte((byte) (select ? 1 : 0));
        parcel.writeByte((byte) (choose ? 1 : 0));
        parcel.writeInt(iscollect);
        parcel.writeInt(need_vip);
        parcel.writeInt(isbuy);
        parcel.writeByte((byte) (isAd ? 1 : 0));
    }
}
