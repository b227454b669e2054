/*
 * Keeps the user's id, token and type in static fields and mirrors them to SharedPreferManager.
 * saveUser writes both copies, fillLocalData restores them along with App.UMID and channel data,
 * and isVip and userNoLogin read them.
 */
package com.ellano.qrcodeapp.data;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.commonsdk.UMConfigure;
import com.ellano.chflibrary.utlis.SharedPreferManager;
import com.ellano.qrcodeapp.App;
import com.ellano.qrcodeapp.bean.UserInfoBean;
import com.ellano.qrcodeapp.utils.ConfigUtils;

import java.io.Serializable;

public class UserData implements Serializable {



    public static String user_id = "";
    public static String user_token = "";

    private static int user_type;



    /**
     * Null data means logout: all three values are reset to empty strings and 0 and persisted too,
     * so a later fillLocalData stays logged out.
     */
    public static void saveUser(UserInfoBean data) {
        if (data != null) {
            user_id = data.getUserId();
            user_token = data.getToken();
            user_type = data.getUser_type();
        } else {
            user_id = "";
            user_token = "";
            user_type = 0;
        }

        SharedPreferManager.getInstance().putString("qrcode_userid", user_id);
        SharedPreferManager.getInstance().putString("qrcode_token", user_token);
        SharedPreferManager.getInstance().putInt("qrcode_user_type", user_type);
    }

    public static void fillLocalData(Context context) {
        App.UMID = UMConfigure.getUMIDString(context);
        ConfigUtils.getChannelData(context);
        user_id = SharedPreferManager.getInstance().getString("qrcode_userid", "");
        user_token = SharedPreferManager.getInstance().getString("qrcode_token", "");
        user_type= SharedPreferManager.getInstance().getInt("qrcode_user_type", 0);
    }


    /**
     * Any non-zero user_type counts as VIP, e.g. 2 does.
     */
    public static boolean isVip() {
        return user_type != 0;
    }

    /**
     * Changes only the in-memory type; fillLocalData would restore the persisted qrcode_user_type.
     */
    public static void setUser_type(int user_type) {
        UserData.user_type = user_type;
    }

    /**
     * Not logged in if either the id or the token is null or empty.
     */
    public static boolean userNoLogin() {
        return TextUtils.isEmpty(user_id) || TextUtils.isEmpty(user_token);
    }



}
