/*
 * Stores per-day markers in SharedPreferManager using DateFormatter's digits for today. saveTime
 * records today under the ad permission key, and isShowPermission stays true until the stored
 * value equals today's. The camera key has its own save and get.
 */
package com.ellano.qrcodeapp.data.db;

import android.text.TextUtils;

import com.ellano.chflibrary.utlis.SharedPreferManager;
import com.ellano.qrcodeapp.utils.DateFormatter;

public class SpTime {

    
    public static String KEY_OPEN_AD_PERMISSION = "KEY_OPEN_AD_PERMISSION";
    public static String KEY_OPEN_CAMERA_PERMISSION = "KEY_OPEN_CAMERA_PERMISSION";
    public static String KEY_OPEN_AUDIO_PERMISSION = "KEY_OPEN_AUDIO_PERMISSION";
    /**
     * 保存存储时间
     */
    public static void saveTime(){
        // Overwrites the entry with today's digits; on a later day the comparison in
        // isShowPermission differs again.
        SharedPreferManager.getInstance().putString(KEY_OPEN_AD_PERMISSION, DateFormatter.INSTANCE.formatTodayDigits());
    }

    /**
     * 获取存储时间
     * @return 存储时间
     */
    public static String getTime(){
        return SharedPreferManager.getInstance().getString(KEY_OPEN_AD_PERMISSION,"");
    }
    /**
     * 是否展示权限提示
     */
    public static boolean isShowPermission(){
      //存储时间与当前时间不同，则显示
        if(!TextUtils.equals(getTime(),DateFormatter.INSTANCE.formatTodayDigits())) {
            // Any stored value other than today's, such as one from an earlier day, means show.
            return true;
        }
        return false;

    }

    /**
     * 保存存储时间
     */
    public static void saveCameraTime(){
        // Same pattern as saveTime, under the camera key.
        SharedPreferManager.getInstance().putString(KEY_OPEN_CAMERA_PERMISSION, DateFormatter.INSTANCE.formatTodayDigits());
    }

    /**
     * 获取存储时间
     * @return 存储时间
     */
    public static String getCameraTime(){
        return SharedPreferManager.getInstance().getString(KEY_OPEN_CAMERA_PERMISSION,"");
    }
    /**
     * 是否展示相机权限
     */
    public static boolean isShowCameraPermission(){
        // Returns true on every call, whatever saveCameraTime has stored.
        return true;

    }



}
