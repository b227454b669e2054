/*
 * Wraps the sharing SDK's UMShareAPI for one Context to configure platforms, check installs, log
 * in and out, and forward activity lifecycle events. Platform keys go into the SDK's static
 * PlatformConfig, so they apply to the whole process whichever instance sets them. Login first
 * checks that the app is installed, then asks the SDK for profile data through an AuthListener
 * that reports to the caller's LoginCallback. Install checks and logins cast context to Activity,
 * so they throw ClassCastException on an instance built from any other Context.
 */
package share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import app.context.ContextHelper;

public class ShareHelper {
    /**
     * Taken from UMShareAPI.get for the constructor's context; every instance call to the SDK goes
     * through it.
     */
    public final UMShareAPI shareApi;
    public Context context;

    public ShareHelper(Context context) {
        this.context=context;
        shareApi = UMShareAPI.get(context);
    }

    /**
     * Created lazily under the class lock, so concurrent first calls still yield one instance.
     */
    private static ShareHelper instance;

    /**
     * 应用级实例（application context），用于平台配置；登录和安装检查需要用 Activity 创建的实例。
     */
    public static synchronized ShareHelper getInstance() {
        if (instance == null) {
            instance = new ShareHelper(ContextHelper.context);
        }
        return instance;
    }

    /**
     * 配置微信、QQ 分享平台
     */
    public void configurePlatforms() {
        configureWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        configureQQ("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
    }

    /**
     *  在Activity的onActivityResult方法中调用，把结果交给分享 SDK
     */
    public static void onActivityResult2(Activity activity, int requestCode, int resultCode, Intent data) {
        // Static form for callers without a ShareHelper: it fetches the API from the given
        // activity.
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 初始化qq
     */
    public static void configureQQ(String qqAppId,String qqAppKey) {
        PlatformConfig.setQQZone(qqAppId, qqAppKey);//qq分享
        PlatformConfig.setQQFileProvider("com.tencent.sample2.fileprovider");
    }

    /**
     * 初始化微信
     */
    public static void configureWeixin(String wxAppId,String wxAppKey) {
        PlatformConfig.setWeixin(wxAppId, wxAppKey);
        PlatformConfig.setWXFileProvider("com.tencent.sample2.fileprovider");

    }

    /**
     * 退出QQ登录
     */
    public void logoutQQ(Activity activity, LoginCallback callback) {
        // Passes a null listener, so nothing reports when the authorization is removed.
        shareApi.deleteOauth(activity, SHARE_MEDIA.QQ, null);
    }

    /**
     * 退出微信
     */
    public void logoutWeixin(Activity activity, LoginCallback callback) {
        shareApi.deleteOauth(activity, SHARE_MEDIA.WEIXIN, null);
    }

    /**
     * 是否安装指定的平台
     */
    public boolean isPlatformInstalled(Platform platform) {
        // Wechat, and any value other than QQ and Sina, falls to the final branch; each branch
        // shows a toast when the app is missing.
        if (platform == Platform.QQ) {
            boolean qq = shareApi.isInstall((Activity) context, SHARE_MEDIA.QQ);
            if (!qq) {
                Toast.makeText(context, "您没有安装QQ，请先安装！", Toast.LENGTH_SHORT).show();
            }
            return qq;
        } else if (platform == Platform.Sina) {
            boolean sina = shareApi.isInstall((Activity) context, SHARE_MEDIA.SINA);
            if (!sina) {
                Toast.makeText(context, "您没有安装新浪微博，请先安装！", Toast.LENGTH_SHORT).show();
            }
            return sina;
        } else {
            boolean wechat = shareApi.isInstall((Activity) context, SHARE_MEDIA.WEIXIN);
            if (!wechat) {
                Toast.makeText(context, "您没有安装微信，请先安装！", Toast.LENGTH_SHORT).show();
            }
            return wechat;
        }

    }

    /**
     * 是否安装了微信
     */
    public boolean isWeixinInstalled() {
        // Shows no toast, unlike isPlatformInstalled; loginWeixin shows its own.
        return shareApi.isInstall((Activity) context, SHARE_MEDIA.WEIXIN);
    }

    /**
     * 开始登录（只获取用户信息）
     */
    public void login(Platform platform, LoginCallback callback) {
        // Returns after the toast without calling the callback, and this check sits outside the
        // try, so its exceptions propagate.
        if (!isPlatformInstalled(platform)) return;
        try {
            if (platform == Platform.QQ) {
                //*****qq登录*****
                shareApi.getPlatformInfo((Activity) context, SHARE_MEDIA.QQ, new AuthListener(callback,context));
            } else if (platform == Platform.Sina) {
                //*****weibo登录*****
                shareApi.getPlatformInfo((Activity) context, SHARE_MEDIA.SINA, new AuthListener(callback,context));
            } else {
                //*****weixin登录*****
                shareApi.getPlatformInfo((Activity) context, SHARE_MEDIA.WEIXIN,  new AuthListener(callback,context));
            }
        } catch (Exception e) {
            // Failures thrown here are printed and swallowed, so the callback gets no onError.
            e.printStackTrace();
        }
    }

    /**
     *  在Activity的onActivityResult方法中调用
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        shareApi.onActivityResult(requestCode, resultCode, data);
    }

    /**
     *  在Activity的onSaveInstanceState方法中调用
     */
    public void onSaveInstanceState(Bundle outState) {
        shareApi.onSaveInstanceState(outState);
    }

    /**
     *  在Activity的onDestroy()方法中调用
     */
    public void release() {
        shareApi.release();
    }

    /**
     *      登录(这里只获取用户信息)
     */
    public void loginWeixin(LoginCallback callback) {

        if (!isWeixinInstalled()) {
            Toast.makeText(context, "您没有安装微信，请先安装！", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            shareApi.getPlatformInfo((Activity) context, SHARE_MEDIA.WEIXIN,  new AuthListener(callback,context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



}
