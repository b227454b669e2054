/*
 * Holds app-wide constants: preference keys, EventBus tag strings, ad placement ids, QQ deep-link
 * prefixes and the WeChat app id, plus two helpers. sharedEnable compares App.CHANNEL_ID against a
 * private channel value, and isWechatOrQQUrl tests a URL against four private domain prefixes.
 * AppRegister reads WECHAT_PAY_APP_ID, and HelpActivity builds a QQ chat link from
 * ADD_QQ_FEED_BACK_LINK.
 */
package com.ellano.qrcodeapp;

public class Const {

    public static final int INIT_PAGE = 1;
    public static final int INIT_LAST_ID = 0;

    /**
     * isWechatOrQQUrl matches these by substring, so a URL must contain the trailing slash as
     * well.
     */
    private static final String WECHAT_1 = "https://u.wechat.com/"; //微信域名
    private static final String WECHAT_2 = "http://weixin.qq.com/"; //微信域名
    private static final String ALIPAY = "https://qr.alipay.com/"; //支付宝域名
    private static final String QQ = "https://qm.qq.com/";  //QQ域名

    //const keys
    public static final String PRE_SHARED_USER_ID = "qrcode_userid";
    public static final String PRE_SHARED_USER_TOKEN = "qrcode_token";
    public static final String PRE_SHARED_USER_TYPE = "qrcode_user_type";

    public static final String PRE_SHARED_SYSTIME_TIMESTAMP = "timestamp-d";
    public static final String OAID_KEY = "OAID_KEY";

    public static final String PRE_SHARED_ALIVE_CODE_SAVE_DATA = "live_code_save_day";

    public static final String SHARED_PREFER_NAME = "qrcode_shared_preference.pre";

    private static final String YINGYONGBAO = "qq"; //应用宝渠道不开放分享

    /**
     * Returns false only when App.CHANNEL_ID exactly equals the YINGYONGBAO value, so a channel
     * like "qq_test" still returns true. Because equals is called on the channel id itself, it
     * must be non-null.
     */
    public static boolean sharedEnable() {
        return !App.CHANNEL_ID.equals(YINGYONGBAO);
    }

    /**
     * AppRegister passes this to IWXAPI.registerApp on each broadcast it receives.
     */
    public static final String WECHAT_PAY_APP_ID = "YOUR_WECHAT_APP_ID"; //微信支付AppId

    //EventBus TAG
    public static final String LOGIN_STATE_CHANGE = "LOGIN_STATE_CHANGE";//登陆状态改变
    public static final String PAY_STATE_CHANGE = "PAY_STATE_CHANGE";//支付成功，刷新信息
    public static final String CLICK_PERFECT_FUNCTION = "CLICK_PERFECT_FUNCTION";//选择功能页面点击完善信息
    public static final String NETWORK_STATE_CHANGE = "NETWORK_STATE_CHANGE";//网络状态变化
    public static final String SHOW_OPINION_DIALOG = "SHOW_OPINION_DIALOG";//展示意见弹窗
    public static final String MORE_MODULE_STATE_CHANGE = "MORE_MODULE_STATE_CHANGE";//更多模块开启关闭，刷新首页列表
    public static final String SINGLE_MODULE_STATE_CHANGE = "SINGLE_MODULE_STATE_CHANGE";//单个模块开启关闭，刷新首页列表
    /**
     * The value spells VIDEO while the constant name does not, so anything matching on the string
     * must use the value, not the name.
     */
    public static final String SHOW_VEDIO_AD = "SHOW_VIDEO_AD"; //展示视频广告
    public static final String SHOW_AD_TYPE = "SHOW_AD_TYPE"; //广告展示类型

    // 网页控制微信/QQ
    public static final String ADD_QQ_GROUND_LINK = "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D";
    /**
     * HelpActivity appends the fetched QQ number after uin= and opens the result with ACTION_VIEW.
     */
    public static final String ADD_QQ_FEED_BACK_LINK = "mqqwpa://im/chat?chat_type=wpa&uin=";

    /**
     * 判断是否为微信/支付宝/QQ链接
     */
    public static boolean isWechatOrQQUrl(String url) {
        return url != null && !url.isEmpty() && (url.contains(WECHAT_1) || url.contains(WECHAT_2) || url.contains(ALIPAY) || url.contains(QQ));
    }


    /**----广告start-------**/
    public static final String AD_SCREEN_CODE = "945465425";//闪屏AD ID
    public static final String EVENTBUS_AD_LOAD_SCREEN = "EVENTBUS_AD_LOAD_SCREEN";//闪屏广告加载完成
    public static final String EVENTBUS_AD_LOAD_ERROR = "EVENTBUS_AD_LOAD_ERROR";

    public static final String AD_APP_ID = "YOUR_AD_APP_ID";//应用id
    /**
     * The three video placements share one id value, so changing one constant separates that
     * placement from the others.
     */
    public static final String AD_VIDEO_CODE = "947857356";//视频广告--选择功能广告
    public static final String AD_VIDEO_MAIN = "947857356";//视频广告--进入app广告（主页调用）
    public static final String AD_VIDEO_REWARD = "947857356";//视频广告--解锁高级模块广告
    public static final String EVENTBUS_AD_LOAD_SUCCESS_CHOOSE_FUNCTION = "EVENTBUS_AD_LOAD_SUCCESS_CHOOSE_FUNCTION";//选功能页，视频下载成功
    public static final String EVENTBUS_AD_LOAD_SUCCESS_HOME = "EVENTBUS_AD_LOAD_SUCCESS_HOME";//主页，视频下载成功
    public static final String EVENTBUS_AD_LOAD_SUCCESS_THIRD_PLARM = "EVENTBUS_AD_LOAD_SUCCESS_THIRD_PLARM";//功能使用3次后，解锁高级模块视频都加载成功
    public static final String EVENTBUS_AD_LOAD_SUCCESS_INPUT = "EVENTBUS_AD_LOAD_SUCCESS_INPUT";
    public static final String EVENTBUS_AD_LOAD_SUCCESS_MODULE_DETAIL = "EVENTBUS_AD_LOAD_SUCCESS_MODULE_DETAIL";
    public static final String EVENTBUS_AD_LOAD_SUCCESS_PERFECT = "EVENTBUS_AD_LOAD_SUCCESS_PERFECT";
    public static final String EVENTBUS_AD_LOAD_SUCCESS_SCALE_RESULT = "EVENTBUS_AD_LOAD_SUCCESS_SCALE_RESULT";

    /**
     * Many list, insert and banner constants below repeat the same value. Each call site
     * references its own constant, so one screen's value can be changed here without touching the
     * others.
     */
    public static final String AD_ITEM_CODE_1 = "947857350";//列表项插屏广告1--进入app（主页调用）
    public static final String AD_ITEM_CODE_2 = "947857350";//列表项插屏广告2--进入app刷新列表 不加载视频

    public static final String AD_INSERT_CODE_SCALE_RESULT = "947857350";//插屏广告1--称重条码页
    public static final String AD_INSERT_CODE_HOME = "947857350";//插屏广告2--主页（代码中调用）
    public static final String AD_INSERT_CODE_CHOOSE_FUCTION = "947857350";//插屏广告3--选择功能页（代码中调用）

    public static final String AD_INSERT_CODE = "947857350";//功能模块插屏广告--功能模块tab
    public static final String EVENTBUS_AD_LOAD_SUCCESS_MODULE_LIST = "EVENTBUS_AD_LOAD_SUCCESS_MODULE_LIST";//功能模块列表页数据加载完成


    //banner
    public static final String AD_BANNER_CODE_SCALE_PERFECT = "947857354";//banner广告--商品详情页
    public static final String AD_BANNER_CODE_SCALE_RESULT = "947857354";//banner广告--称重条码页

    public static final String AD_BANNER_CODE_CHOOSE_FUNCTION = "947857354";//banner广告--选择功能
    public static final String AD_BANNER_CODE_INPUT = "947857354";//banner广告--新建条码页
    public static final String AD_BANNER_CODE_PERFECT = "947857354";//banner广告--完善信息

    public static final String AD_BANNER_CODE_MODULE_LIST = "947857354";//banner广告--模块列表页
    public static final String AD_BANNER_CODE_MODULE_DETAIL = "947857354";//banner广告--模块详情页

    public static final String AD_ITEM_TO_INSERT_CODE_HOME = "947857350";//主页-插屏id
    public static final String AD_ITEM_TO_INSERT_CODE_GENERATE = "947857350";//生成-插屏id
    public static final String AD_ITEM_TO_INSERT_CODE_H5_MODULE = "947857350";//h5-插屏id
    public static final String AD_ITEM_TO_INSERT_CODE_MODULE = "947857350";//模块列表页-插屏id
    public static final String AD_ITEM_TO_INSERT_CODE_SCAN = "947857350";//扫描-插屏id
    public static final String AD_ITEM_TO_INSERT_CODE_VIP = "947857350";//vip-插屏id

    //引导app下载交互插屏---splash
    public static final String AD_GUIDE_CODE = "887692862";
    /**----广告end-------**/


}
