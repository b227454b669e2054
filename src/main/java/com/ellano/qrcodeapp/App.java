package com.ellano.qrcodeapp;

import android.app.Application;

import com.ellano.qrcodeapp.utils.ChannelUtils;

import analytics.AnalyticsHelper;
import app.context.ContextHelper;
import app.storage.OssConfig;
import config.AppConfig;
import elnoto.ElnoToManager;
import share.ShareHelper;

/**
 * 旧版界面用到的应用级成员。应用类只能有一个（app.MyApplication），这里不再声明 Application，
 * 只把旧代码读取的成员交给现有的实现。
 */
public class App {

    /**
     * 渠道名（清单 meta-data UMENG_CHANNEL），ConfigUtils.getChannelData 会重新读取
     */
    public static String CHANNEL_ID = ChannelUtils.INSTANCE.getChannelName();

    /**
     * 友盟设备 id，UserData.fillLocalData 时取得
     */
    public static String UMID;

    /**
     * 正在运行的应用
     */
    public static Application getInstance() {
        return (Application) ContextHelper.INSTANCE.getContext().getApplicationContext();
    }

    /**
     * 同意隐私协议之后初始化第三方 SDK（统计、分享、广告、存储）
     */
    public static void initLazy() {
        Application app = getInstance();
        AnalyticsHelper.INSTANCE.init(app, "YOUR_APP_KEY", ChannelUtils.INSTANCE.getChannelName(), true);
        ShareHelper.getInstance().configurePlatforms();
        ElnoToManager.INSTANCE.init(app, true, AppConfig.INSTANCE.settings().adKey());
        OssConfig.INSTANCE.createBucket(app);
    }
}
