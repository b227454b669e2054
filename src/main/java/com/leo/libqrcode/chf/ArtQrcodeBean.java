/*
 * Holds one art material entry: type, rule and image URL, plus bitmaps set later through the
 * setters. Serializable and Parcelable both carry only the three plain fields. The two bitmaps are
 * transient and never written to the parcel, so a copy arrives without them and must have them set
 * again.
 */
package com.leo.libqrcode.chf;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 艺术二维码素材：一张图片及其拼接规则（rule），由模板的 qr_art 下发。
 */
public class ArtQrcodeBean implements Serializable, Parcelable {
  private int type;
  private int rule;
  private String img_url;
  /** 下载好的素材图与码眼图（不随序列化传递） */
  private transient Bitmap bitmap;
  private transient Bitmap codeEyeBitmap;

  /**
   * Parcelled inside the legacy ModuleBean (its qr_art list).
   */
  public static final Creator<ArtQrcodeBean> CREATOR = new Creator<ArtQrcodeBean>() {
    @Override
    public ArtQrcodeBean createFromParcel(Parcel in) {
      // Reads type, rule and img_url in the same order writeToParcel writes them; changing the
      // order on one side alone would misread the parcel.
      ArtQrcodeBean bean = new ArtQrcodeBean();
      bean.type = in.readInt();
      bean.rule = in.readInt();
      bean.img_url = in.readString();
      return bean;
    }

    @Override
    public ArtQrcodeBean[] newArray(int size) {
      return new ArtQrcodeBean[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(type);
    dest.writeInt(rule);
    dest.writeString(img_url);
  }

  public int getType() {
    return type;
  }

  public int getRule() {
    return rule;
  }

  public String getImg_url() {
    return img_url;
  }

  public Bitmap getBitmap() {
    return bitmap;
  }

  public void setBitmap(Bitmap bitmap) {
    this.bitmap = bitmap;
  }

  public Bitmap getCodeEyeBitmap() {
    return codeEyeBitmap;
  }

  public void setCodeEyeBitmap(Bitmap codeEyeBitmap) {
    this.codeEyeBitmap = codeEyeBitmap;
  }
}
