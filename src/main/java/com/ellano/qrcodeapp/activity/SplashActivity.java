/*
 * Runs the launch screen, which waits for ad configuration and the splash ad before moving on to
 * MainActivity. setData registers for EventBus, asks the presenter for server time and loads local
 * user data. On first run it shows the privacy dialog and fetches ad config only after the user
 * agrees; otherwise it fetches at once. The presenter answers through adSuccess, adFailed,
 * timeSuccess and timeFail. When the config says to show an ad, the SDK splash ad is loaded into
 * mSplashContainer, and whether it errors, times out, is clicked, skipped or runs out,
 * goToMainActivity is called. hasGoneToMain makes that hand-off happen at most once. An EventBus
 * tag ending in "CLOSE_UPDATE_DIALOG" closes the screen.
 */
package com.ellano.qrcodeapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.ellano.chflibrary.base.BaseMVPActivity;
import com.ellano.chflibrary.bean.EventBusBean;
import com.ellano.chflibrary.utlis.DebugUtil;
import com.ellano.chflibrary.utlis.DecorUtils;
import com.ellano.chflibrary.utlis.PhoneStateUtils;
import com.ellano.chflibrary.utlis.SharedPreferManager;
import com.ellano.qrcodeapp.App;
import com.ellano.qrcodeapp.R;
import com.ellano.qrcodeapp.activity.advideo.AdUtil;
import com.ellano.qrcodeapp.activity.advideo.TTAdManagerHolder;
import com.ellano.qrcodeapp.bean.BannerBean;
import com.ellano.qrcodeapp.contract.SplashContract;
import com.ellano.qrcodeapp.data.UserData;
import com.ellano.qrcodeapp.dialog.AgreeDialogUtil;
import com.ellano.qrcodeapp.presenter.SplashPresenter;
import com.ellano.qrcodeapp.utils.ConfigUtils;

import java.lang.ref.WeakReference;

import app.logging.AppLogger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 启动页
 */
public class SplashActivity extends BaseMVPActivity<SplashPresenter> implements SplashContract.IViewListener {


    private static final String TAG = "SplashActivity";

    private LinearLayout mSplashContainer;
    /**
     * Load timeout in milliseconds (6 seconds) passed to loadSplashAd. When it passes, the SDK
     * calls onTimeout.
     */
    private static final int AD_TIME_OUT = 6000;

    private WeakReference<Activity> weakReference = new WeakReference<>(this);


    /**
     * Slot id sent in the AdSlot for the splash ad request.
     */
    private String mCodeId = "887692862";

    //标记时间请求和广告请求是否已完成
    private boolean loadTimeSuccess = false, loadAdSuccess = false;

    //标记是否已跳转到主页
    private boolean hasGoneToMain = false;

    @Override
    protected SplashPresenter initPresenter() {
        return new SplashPresenter();
    }

    @Override
    protected void initView() {
        DecorUtils.fullScreen(this, false);
        mSplashContainer = findViewById(R.id.splash_container);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void setData() {

        // Paired with the unregister call in onDestroy. It is needed so settleEventBusFuc receives
        // events while this screen is alive.
        EventBus.getDefault().register(this);
        //获取服务器当前时间
        mPresenter.getSystime();
        UserData.fillLocalData(this);
        // The key defaults to true, so the privacy dialog appears whenever no false value has been
        // stored. Nothing in this class stores one.
        boolean boo = SharedPreferManager.getInstance().getBoolean("show_privacy_police_dialog", true);
        if (boo) {
            AgreeDialogUtil.showDialog(this);
            AgreeDialogUtil.setOnAgreeClickListener(new AgreeDialogUtil.OnAgreeClickListener() {
                @Override
                public void onAgreeClickListener() {
                    // App.initLazy is called only on the agree path. The else branch goes straight
                    // to getAdConfig without it.
                    App.initLazy();
                    getAdConfig();
                }
            });
        } else {
            getAdConfig();
        }

    }

    /**
     * Preloads the list ad, fetches channel data, and asks the presenter for the ad configuration
     * of each of a fixed set of ad types. Results come back through adSuccess or adFailed.
     */
    public void getAdConfig() {
        AdUtil.loadListAd(this, "947857350");
        AdUtil.loadListAd(this, "947857350");
        ConfigUtils.getChannelData(this);
        mPresenter.getAd(1);
        mPresenter.getAd(2);
        mPresenter.getAd(5);
        mPresenter.getAd(14);
        mPresenter.getAd(27);
        mPresenter.getAd(28);
        mPresenter.getAd(29);
        mPresenter.getAd(30);
        mPresenter.getAd(31);
        mPresenter.getAd(32);
        mPresenter.getAd(33);
        mPresenter.getAd(34);
        mPresenter.getAd(35);
    }


    @Override
    public void success(String msg) {

    }


    @Override
    public void adSuccess(BannerBean result) {
        // Shows the splash ad only when the result, its data and a non-zero show flag are all
        // present. For example, show == 0 skips the ad and goes straight to MainActivity.
        if (result != null && result.getData() != null && result.getShow() != 0) {
            loadSplashAd();
            AppLogger.INSTANCE.debug(TAG, result.getShow() + "");
        } else {
            AppLogger.INSTANCE.debug(TAG, "" + 0);
            // Marks the ad step as finished, the same as the SDK callbacks below do.
            loadAdSuccess = true;
            goToMainActivity();
        }
    }

    @Override
    public void adFailed() {
        // On a failed config request the user is moved on at once, so the splash screen does not
        // wait on an ad that will never load.
        goToMainActivity();
    }

    @Override
    public void timeSuccess() {
        // The module and logo requests are sent only after the server time arrives. timeFail marks
        // the step done without sending them.
        loadTimeSuccess = true;
        //尝试获取桌面 appLogo
        mPresenter.getAllModuleIsFree();
        mPresenter.getAppLogo();
    }

    @Override
    public void getLogoSuccess(int code) {
    }

    @Override
    public void timeFail() {
        loadTimeSuccess = true;
    }

    private void loadSplashAd() {

        // Sizes the requested image to the full screen, so the ad fills the splash container.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mCodeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(PhoneStateUtils.getScreenWidth(this), PhoneStateUtils.getScreenHeight(this))
                .build();

        //创建TTAdNative对象,用于调用广告请求接口
        TTAdManagerHolder.get().createAdNative(this).loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {

            @Override
            public void onError(int code, String message) {//加载错误
                // Errors and timeouts end the same way: mark the ad step done and leave for
                // MainActivity.
                loadAdSuccess = true;
                DebugUtil.debug(String.valueOf(message));
                goToMainActivity();
            }

            @Override
            public void onTimeout() {//加载超时
                loadAdSuccess = true;
                goToMainActivity();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {   //广告请求成功
                DebugUtil.debug("开屏广告请求成功");
                loadAdSuccess = true;
                if (ad == null) {
                    return;
                }
                //获取SplashView
                View view = ad.getSplashView();
                // When either the ad view or the container is missing, the user leaves at once.
                // The interaction listener is still attached below, and any later call is absorbed
                // by the hasGoneToMain guard.
                if (view != null && mSplashContainer != null) {
                    //把SplashView添加到ViewGroup中
                    mSplashContainer.addView(view);
                } else {
                    goToMainActivity();
                }
                //配置跳转事件监听
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        goToMainActivity();
                        DebugUtil.debug("onAdClicked");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        DebugUtil.debug("onAdShow");
                    }

                    @Override
                    public void onAdSkip() {
                        DebugUtil.debug("onAdSkip");
                        goToMainActivity();
                    }

                    @Override
                    public void onAdTimeOver() {
                        DebugUtil.debug("onAdTimeOver");
                        goToMainActivity();
                    }
                });
                //下载类广告
                if (ad.getInteractionType() == 4) {
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        // Makes the "downloading" toast appear once per ad. Pause and failure
                        // toasts appear every time they happen.
                        boolean hasShow = false;

                        @Override
                        public void onIdle() {
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!hasShow) {
                                showToast( "下载中...");
                                hasShow = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            showToast("下载暂停...");
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            showToast("下载失败...");
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                        }
                    });
                }
            }
        }, AD_TIME_OUT);
    }

    private void goToMainActivity() {
        // Several callbacks can reach this method, for example adSuccess on one path and
        // onAdTimeOver on another. The guard ensures MainActivity starts only once.
        if (hasGoneToMain) {
            return;
        }
        hasGoneToMain = true;
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Finishing takes the splash out of the back stack, so pressing back in MainActivity does
        // not return here.
        finish();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void settleEventBusFuc(EventBusBean event) {
        // Matches any tag that ends with the suffix, not only an exact match.
        if (event.getTag().endsWith("CLOSE_UPDATE_DIALOG")) {
            finish();
        }
    }

    @Override
    protected int getContainerId() {
        return R.layout.ac_splash;
    }
}
