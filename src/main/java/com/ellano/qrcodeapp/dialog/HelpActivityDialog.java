/*
 * Shows a dialog that neither the back key nor an outside touch can close. It stays until the user
 * watches a rewarded video that reports a valid reward. showDialog builds the dialog, and
 * setDialogView wires the watch button and shows it. The button calls showRewardVideo with the
 * stored activity; that method requests the ad and shows it once it is cached. On a valid reward
 * it saves a time through SpMain and dismisses the static dialog. Because the dialog and activity
 * are static, only one instance exists at a time.
 */
package com.ellano.qrcodeapp.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.ellano.qrcodeapp.R;
import com.ellano.qrcodeapp.activity.advideo.TTAdManagerHolder;
import com.ellano.qrcodeapp.data.db.SpMain;

import java.lang.ref.WeakReference;

public class HelpActivityDialog {

    /**
     * Static so the ad's reward callback, which fires long after setDialogView returns, can still
     * reach and dismiss the dialog.
     */
    private static AlertDialog dialog;
    private static WeakReference<Activity> activity;

    public static void showDialog(WeakReference<Activity> activityRef) {
        // While the dialog is showing, further calls are ignored.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        activity = activityRef;
        View view = LayoutInflater.from(activity.get()).inflate(R.layout.dialog_help_activity, null);
        dialog = new AlertDialog.Builder(activity.get(), R.style.updateDialog_style)
                .setView(view)
                .create();
        setDialogView(view, dialog);
        // Outside touches and the back key are both blocked; in this class the dialog closes only
        // on a valid reward.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
    }

    /**
     * Loads a reward video and shows it only once it is cached; if loading fails, the error
     * message is shown so the viewer can try again.
     */
    private static void showRewardVideo(final Context context) {
        //激励视频广告位id
        String codeId = "YOUR_REWARD_VIDEO_CODE_ID";
        //不透传的userID
        String userId = "user123";
        String mediaExtra = "media_extra";
        int orientation;
        //构建广告请求
        orientation = TTAdConstant.VERTICAL;
        // The ad request asks for a vertical video with deep links allowed, and passes the user id
        // and media extra along with it.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setUserID(userId)
                .setMediaExtra(mediaExtra)
                .setOrientation(orientation)
                .build();
        // Loading is asynchronous, so the context must still be a live Activity when the cached
        // callback later casts and uses it.
        TTAdManagerHolder.get().createAdNative(context).loadRewardVideoAd(
                adSlot,
                new TTAdNative.RewardVideoAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        // A load error only shows a toast; the dialog is left as it was, so the
                        // watch button can be tapped again.
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }

                    // The no-argument cached and loaded callbacks do nothing; display waits for
                    // the cached overload that carries the ad object.
                    @Override
                    public void onRewardVideoCached() {

                    }

                    @Override
                    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {

                    }

                    @Override
                    public void onRewardVideoCached(TTRewardVideoAd ad) {
                        // The interaction listener is attached before showRewardVideoAd so it is
                        // in place for every event of this playback.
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

                            }

                            @Override
                            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                            }

                            @Override
                            public void onSkippedVideo() {

                            }

                            @Override
                            public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                                // Only a valid reward records the time and closes the dialog.
                                // Closing, skipping or a video error all leave the dialog up.
                                if (isRewardValid) {//判断奖励是否有效
                                    SpMain.saveTime();
                                    dialog.dismiss();
                                }
                            }
                        });
                        // showRewardVideo is only called from the watch button with
                        // activity.get(), which is why this cast to Activity holds.
                        ad.showRewardVideoAd((Activity) context);

                    }
                });
    }

    private static void setDialogView(View view, final AlertDialog dialog) {
        TextView mTvWatch = view.findViewById(R.id.tv_watch_video);
        mTvWatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity comes from the weak reference stored in showDialog.
                showRewardVideo(activity.get());
            }
        });


        // A failed show is caught and logged rather than thrown to the caller.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
