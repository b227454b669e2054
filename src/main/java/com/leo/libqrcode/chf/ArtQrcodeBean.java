package com.leo.libqrcode.chf;

import java.io.Serializable;

/**
 * 艺术二维码素材：一张图片及其拼接规则（rule），由模板的 qr_art 下发。
 */
public class ArtQrcodeBean implements Serializable {
  private int type;
  private int rule;
  private String img_url;

  public int getType() {
    return type;
  }

  public int getRule() {
    return rule;
  }

  public String getImg_url() {
    return img_url;
  }
}
