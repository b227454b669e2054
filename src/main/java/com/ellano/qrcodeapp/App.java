/*
 * Static bridge that lets older screens reach the running application and shared values.
 */
package com.ellano.qrcodeapp;

import com.ellano.qrcodeapp.app.MyApplication;
import com.ellano.qrcodeapp.utils.ChannelUtils;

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
    public static MyApplication getInstance() {
        // Every legacy request for the application goes through here to MyApplication.
        return MyApplication.Companion.requireInstance();
    }

    /**
     * 同意隐私协议之后初始化第三方 SDK（统计、分享、广告、存储），与 MyApplication 启动时相同
     */
    public static void initLazy() {
        // Initialises the third-party SDKs, then the ad SDK, then tracking, on the running
        // application.
        MyApplication app = getInstance();
        app.initThirdParty();
        app.initAdSdk();
        app.initTracking();
    }
}
