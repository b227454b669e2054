package com.ellano.qrcodeapp.data.db;

import android.text.TextUtils;

import com.ellano.chflibrary.utlis.SharedPreferManager;
import com.ellano.qrcodeapp.utils.TimeUtils;

/**
 * Holds a once-per-day flag for insert ads, keyed on the formatted date from TimeUtils.getStrTime.
 */
public class SpMain {

    
    public static String KEY_FREE_INSERT_AD = "KEY_FREE_INSERT_AD";


    /**
     * 保存存储时间
     */
    public static void saveTime(){
        SharedPreferManager.getInstance().putString(KEY_FREE_INSERT_AD, TimeUtils.getStrTime(System.currentTimeMillis()));
    }

    /**
     * 获取存储时间
     * @return 存储时间
     */
    public static String getTime(){
        return SharedPreferManager.getInstance().getString(KEY_FREE_INSERT_AD,"");
    }


    /**
     * 是否展示广告
     */
    public static boolean isShowAd(){
      //存储时间与当前时间不同，则显示广告
        if(!TextUtils.equals(getTime(),TimeUtils.getStrTime(System.currentTimeMillis()))) {
            return true;
        }
        return false;

    }


}
