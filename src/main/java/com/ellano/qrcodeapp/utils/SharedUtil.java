/*
 * Drives the share dialog. A share overload stores what is to be shared in instance fields, logs a
 * share_function analytics event, shows the dialog through ShareDialogUtil and registers this
 * object as its item callback. The dialog's items then call shared with a target platform, which
 * picks the payload from the stored fields in a fixed priority, and a common listener reports the
 * outcome with a toast. Neither overload clears fields set by the other, so a reused instance
 * keeps any earlier render result or bitmap, and those take priority over text.
 */
package com.ellano.qrcodeapp.utils;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.github.sumimakito.awesomeqr.RenderResult;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.ellano.chflibrary.utlis.SharedPreferManager;
import com.ellano.chflibrary.utlis.ToastUtils;
import com.ellano.qrcodeapp.R;
import com.ellano.qrcodeapp.bean.ModuleBean;
import com.ellano.qrcodeapp.contract.ISharedDialogItem;
import com.ellano.qrcodeapp.data.ModuleData;
import com.ellano.qrcodeapp.dialog.ShareDialogUtil;

/**
 * 分享工具类
 */
public class SharedUtil implements ISharedDialogItem {

    private Activity activity;
    private ModuleBean moduleBean;
    private RenderResult renderResult;
    private Bitmap allBitmap;
    private String content;

    /**
     * Image entry point. moduleBean is kept so the listener can consume a one-time flag after a
     * successful share.
     */
    public void share(Activity activity, RenderResult renderResult, Bitmap allBitmap, ModuleBean moduleBean) {
        this.activity = activity;
        this.moduleBean = moduleBean;
        this.renderResult = renderResult;
        this.allBitmap = allBitmap;
        MobclickAgent.onEvent(activity, "share_function");

        ShareDialogUtil.showDialog(activity);
        ShareDialogUtil.setiSharedDialogItem(this);
    }

    /**
     * Text entry point. The copy item only has something to copy after this overload, since
     * content is set nowhere else.
     */
    public void share(Activity activity, String content) {
        this.activity = activity;
        this.content = content;
        MobclickAgent.onEvent(activity, "share_function");

        ShareDialogUtil.showDialog(activity);
        ShareDialogUtil.setiSharedDialogItem(this);
    }

    @Override
    public void weixinshared() {
        shared(SHARE_MEDIA.WEIXIN);
    }

    @Override
    public void qqshared() {
        // The Tencent SDK permission flag is set on every QQ and Qzone share, immediately before
        // the share is built.
        Tencent.setIsPermissionGranted(true);
        shared(SHARE_MEDIA.QQ);
    }

    @Override
    public void qqspaceshared() {
        Tencent.setIsPermissionGranted(true);
        shared(SHARE_MEDIA.QZONE);
    }

    @Override
    public void weixincirlceshared() {
        shared(SHARE_MEDIA.WEIXIN_CIRCLE);
    }

    @Override
    public void copy() {
        ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setText(content);
        ToastUtils.showToast(activity.getString(R.string.label_coppy_success));
        ShareDialogUtil.dismissDialog();
    }

    private void shared(SHARE_MEDIA share_media) {
        // Priority order: an animated GIF render is shared as its output file; otherwise a bitmap;
        // otherwise non-empty text; otherwise a web link. A render result that is not a GIF falls
        // through to allBitmap.
        if (renderResult != null && renderResult.getType() == RenderResult.OutputType.GIF) {
            UMImage image = new UMImage(activity, renderResult.getGifOutputFile());
            new ShareAction(activity)
                    .setPlatform(share_media)
                    .setCallback(shareListener)
                    .withMedia(image)
                    .share();
        } else if (allBitmap != null) {
            UMImage image = new UMImage(activity, allBitmap);
            new ShareAction(activity)
                    .setPlatform(share_media)
                    .setCallback(shareListener)
                    .withMedia(image)
                    .share();
        } else if (content != null && !content.equals("")) {
            // Text for platforms whose name contains qq goes through an explicit intent instead of
            // the share SDK and is also put on the clipboard. These shares bypass shareListener,
            // so no result toast appears for them.
            if (share_media.getName().contains("qq")) {
                shareQQ(activity, content);
                ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setText(content);
            } else {
                new ShareAction(activity)
                        .setPlatform(share_media)
                        .setCallback(shareListener)
                        .withText(content)
                        .share();
            }
        } else {
            // Fallback when nothing else is set: a link card whose title and text are the app
            // name, with the stored share description.
            UMWeb web = new UMWeb("http://qrcode.example");
            web.mText = activity.getString(R.string.app_name);
            web.setDescription(activity.getString(R.string.label_shared_content));
            web.setTitle(activity.getString(R.string.app_name));
            new ShareAction(activity)
                    .setPlatform(share_media)
                    .setCallback(shareListener)
                    .withMedia(web)
                    .share();
        }
    }

    private UMShareListener shareListener = new UMShareListener() {

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            if (moduleBean != null) {
                // A successful share consumes the video-ad flag. For a module with need_vip equal
                // to 1, the saved module is cleared and the flag is reset to false, so this runs
                // once each time the flag is set.
                boolean aBoolean = SharedPreferManager.getInstance().getBoolean("SHOW_VIDEO_AD", false);
                if (moduleBean.getNeed_vip() == 1 && aBoolean) {
                    ModuleData.saveModuleBean(null);
                    SharedPreferManager.getInstance().putBoolean("SHOW_VIDEO_AD", false);
                }
            }

            Toast.makeText(activity, "分享成功", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Toast.makeText(activity, "分享失败" + throwable.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Toast.makeText(activity, "分享取消了", Toast.LENGTH_LONG).show();
        }
    };

    public static void shareQQ(Context context, String haibao) {
        // NEW_TASK is set because the caller may pass a non-Activity Context. The intent names one
        // activity in the QQ package, so no system chooser is shown.
        if (PlatformUtil.isQQClientAvailable(context)) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
            intent.putExtra(Intent.EXTRA_TEXT, haibao);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName comp = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
            intent.setComponent(comp);
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "您需要安装QQ客户端", Toast.LENGTH_LONG).show();
        }
    }

}
