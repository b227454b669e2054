/*
 * Wraps the TTAdSdk native loader for four kinds of ads. A batch of list ads is kept in
 * itemAdList. Banner and single express ads have their rendered View posted over EventBus. An
 * interstitial is shown directly, and a reward video runs a callback once the reward is verified.
 * Every loader except loadListAd takes a WeakReference to the activity and checks it again when
 * the SDK calls back, so a page closed during loading is skipped. Banner and express ads share
 * ViewAdListener, which picks the EventBus tag from the activity's simple class name through
 * successTag.
 */
package com.ellano.qrcodeapp.activity.advideo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.ellano.chflibrary.bean.EventBusBean;
import com.ellano.chflibrary.utlis.DebugUtil;
import com.ellano.qrcodeapp.Const;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 穿山甲广告加载：列表信息流、banner、插屏、激励视频
 */
public class AdUtil {

    /**
     * 模板列表里的信息流广告（启动页预先加载，ModuleAdapter 按序号取用）
     */
    public static List<TTNativeExpressAd> itemAdList = new ArrayList<>();

    /**
     * Number of list ads requested in one loadListAd call.
     */
    private static final int LIST_AD_COUNT = 3;

    /**
     * 加载信息流广告，放入 itemAdList
     */
    public static void loadListAd(Activity activity, String codeId) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setExpressViewAcceptedSize(300, 0)
                .setAdCount(LIST_AD_COUNT)
                .build();
        TTAdManagerHolder.get().createAdNative(activity).loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                DebugUtil.debug("信息流广告加载失败 " + code + " " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads != null) {
                    // Appends rather than replaces, so repeated calls build up ads in the shared
                    // static list; a failed or empty load adds nothing.
                    itemAdList.addAll(ads);
                }
            }
        });
    }

    /**
     * 加载 banner 广告，渲染成功后把广告 View 发给所在页面（EventBus，按页面区分 tag）
     */
    public static void loadTTBannerAd(WeakReference<Activity> weakReference, String codeId) {
        // Returns early if the activity is already gone; the same reference is handed to the
        // listener, which checks it again after rendering.
        Activity activity = weakReference.get();
        if (activity == null) {
            return;
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setExpressViewAcceptedSize(600, 90)
                .build();
        // Banners use the same listener as single express ads, so only the first returned ad is
        // rendered and posted.
        TTAdManagerHolder.get().createAdNative(activity).loadBannerExpressAd(adSlot, new ViewAdListener(weakReference));
    }

    /**
     * 加载单条信息流广告，渲染成功后同 banner 一样发给所在页面
     */
    public static void loadExpressAd(WeakReference<Activity> weakReference, String codeId, int width, int height) {
        Activity activity = weakReference.get();
        if (activity == null) {
            return;
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setExpressViewAcceptedSize(width, height)
                .setAdCount(1)
                .build();
        TTAdManagerHolder.get().createAdNative(activity).loadNativeExpressAd(adSlot, new ViewAdListener(weakReference));
    }

    /**
     * 加载插屏广告，渲染成功后在当前页面弹出（用户可关闭）
     */
    public static void loadCloseableAd(WeakReference<Activity> weakReference, String codeId, int width, int height) {
        Activity activity = weakReference.get();
        if (activity == null) {
            return;
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setExpressViewAcceptedSize(width, height)
                .build();
        TTAdManagerHolder.get().createAdNative(activity).loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                DebugUtil.debug("插屏广告加载失败 " + code + " " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.isEmpty()) {
                    return;
                }
                // Only the first ad is used; the listener is set before render() so that the
                // render callbacks reach it.
                TTNativeExpressAd ad = ads.get(0);
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        DebugUtil.debug("插屏广告渲染失败 " + code + " " + msg);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        Activity current = weakReference.get();
                        // The activity may have closed while the ad rendered; in that case the ad
                        // is not shown.
                        if (current != null && !current.isFinishing()) {
                            ad.showInteractionExpressAd(current);
                        }
                    }
                });
                ad.render();
            }
        });
    }

    /**
     * 加载激励视频，加载完在当前页面播放，用户获得奖励后回调 onReward
     */
    public static void loadRewardVideo(WeakReference<Activity> weakReference, Runnable onReward, String codeId) {
        Activity activity = weakReference.get();
        if (activity == null) {
            return;
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setOrientation(TTAdConstant.VERTICAL)
                .build();
        TTAdManagerHolder.get().createAdNative(activity).loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                DebugUtil.debug("激励视频加载失败 " + code + " " + message);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Activity current = weakReference.get();
                // A page closed during loading gets no video, and onReward is never run.
                if (current == null || current.isFinishing()) {
                    return;
                }
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                    }

                    @Override
                    public void onAdVideoBarClick() {
                    }

                    @Override
                    public void onAdClose() {
                    }

                    @Override
                    public void onVideoComplete() {
                    }

                    @Override
                    public void onVideoError() {
                        DebugUtil.debug("激励视频播放失败");
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg) {
                    }

                    @Override
                    public void onRewardArrived(boolean rewardVerify, int rewardType, Bundle extraInfo) {
                        // onReward runs only when rewardVerify is true; onRewardVerify is empty,
                        // so this is the one place in this file where the reward is granted.
                        if (rewardVerify) {
                            onReward.run();
                        }
                    }

                    @Override
                    public void onSkippedVideo() {
                    }
                });
                // Played straight after loading; both cached callbacks are left empty.
                ad.showRewardVideoAd(current);
            }

            @Override
            public void onRewardVideoCached() {
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
            }
        });
    }

    /**
     * 广告 View 所在页面收听的 EventBus tag
     */
    private static String successTag(Activity activity) {
        // Matches on getSimpleName, so an activity renamed or not listed here sends its ads to the
        // default tag.
        switch (activity.getClass().getSimpleName()) {
            case "MainActivity":
                return Const.EVENTBUS_AD_LOAD_SUCCESS_HOME;
            case "VipSharedActivity":
                return Const.EVENTBUS_AD_LOAD_SUCCESS_CHOOSE_FUNCTION;
            case "EditThirdPlarmActivity":
                return Const.EVENTBUS_AD_LOAD_SUCCESS_THIRD_PLARM;
            case "InputQrcodeContentActivity":
                return Const.EVENTBUS_AD_LOAD_SUCCESS_INPUT;
            case "ModuleDetailActivity":
                return Const.EVENTBUS_AD_LOAD_SUCCESS_MODULE_DETAIL;
            case "PerfectQrCodeActivity":
                return Const.EVENTBUS_AD_LOAD_SUCCESS_PERFECT;
            default:
                // 名片、WiFi、扫描结果页
                return Const.EVENTBUS_AD_LOAD_SUCCESS_SCALE_RESULT;
        }
    }

    /**
     * 渲染成功后发出广告 View
     */
    private static class ViewAdListener implements TTAdNative.NativeExpressAdListener {
        private final WeakReference<Activity> weakReference;

        ViewAdListener(WeakReference<Activity> weakReference) {
            this.weakReference = weakReference;
        }

        @Override
        public void onError(int code, String message) {
            DebugUtil.debug("广告加载失败 " + code + " " + message);
        }

        @Override
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
            // A null or empty result is dropped without logging.
            if (ads == null || ads.isEmpty()) {
                return;
            }
            ads.get(0).setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                }

                @Override
                public void onAdShow(View view, int type) {
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    DebugUtil.debug("广告渲染失败 " + code + " " + msg);
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    Activity activity = weakReference.get();
                    if (activity != null && !activity.isFinishing()) {
                        // The rendered View itself is the EventBus payload, tagged for the page it
                        // belongs to.
                        EventBus.getDefault().post(new EventBusBean<>(successTag(activity), view));
                    }
                }
            });
            ads.get(0).render();
        }
    }
}
