package com.ellano.qrcodeapp.data.db;

import android.text.TextUtils;

import com.ellano.chflibrary.utlis.SharedPreferManager;
import com.ellano.qrcodeapp.utils.DateFormatter;

/**
 * Holds a once-per-day flag for insert ads, keyed on today's date from DateFormatter.formatTodayDigits.
 */
public class SpMain {

    
    public static String KEY_FREE_INSERT_AD = "KEY_FREE_INSERT_AD";


    /**
     * 保存存储时间
     */
    public static void saveTime(){
        SharedPreferManager.getInstance().putString(KEY_FREE_INSERT_AD, DateFormatter.INSTANCE.formatTodayDigits());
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
        if(!TextUtils.equals(getTime(),DateFormatter.INSTANCE.formatTodayDigits())) {
            return true;
        }
        return false;

    }


}
