/*
 * Holds a user's id, token, int user_type, avatar and remaining member days. The remaining days
 * value is a String, not a number.
 */
package com.ellano.qrcodeapp.bean;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * 用户信息
 */
public class UserInfoBean implements Serializable {
    /**
     * Gson maps the JSON key "userid" to this field; without the annotation it would look for
     * "userId" and leave the field null.
     */
    @SerializedName("userid")
    private String userId;
    private String token;
    private int user_type;//0 普通用户，4 永久会员
    private String avatar;
    private String vip_expires_time;//会员剩余天数

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public int getUser_type() {
        return user_type;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getVip_expires_time() {
        return vip_expires_time;
    }
}
