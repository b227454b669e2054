/*
 * Shows a full-width bottom dialog with four share-target buttons and a last button, each calling
 * a method on the static ISharedDialogItem listener. The activity is held in a static field and is
 * used for resources and to choose the last button's role: copy link inside QrcodeDetailActivity,
 * cancel elsewhere. The listener must be registered through setiSharedDialogItem before a tap.
 */
package com.ellano.qrcodeapp.dialog;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ellano.qrcodeapp.R;
import com.ellano.qrcodeapp.activity.qrcode.QrcodeDetailActivity;
import com.ellano.qrcodeapp.contract.ISharedDialogItem;

public class ShareDialogUtil {
    public static ISharedDialogItem iSharedDialogItem;
    private static AlertDialog dialog;
    /**
     * Strong static reference, replaced on each show and kept after dismissal until the next show.
     */
    private static Activity activity;

    public static void showDialog(Activity act) {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        // Must be set before setDialogView, because setDrawable and the role check read this
        // field.
        activity = act;
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_third_shared_layout, null);
        dialog = new AlertDialog.Builder(activity, R.style.updateDialog_style)
                .setView(view)
                .create();
        setDialogView(view, dialog);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
    }

    /**
     * 设置对话框控件点击事件
     */
    private static void setDialogView(View view, AlertDialog dialog) {
        TextView tv_weixin = view.findViewById(R.id.tv_weixin);
        TextView tv_qq = view.findViewById(R.id.tv_qq);
        TextView tv_weixin_circle = view.findViewById(R.id.tv_weixin_circle);
        TextView tv_qq_space = view.findViewById(R.id.tv_qq_space);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);

        //修改图标尺寸
        setDrawable(tv_weixin, R.mipmap.share_wx);
        setDrawable(tv_qq, R.mipmap.share_qq);
        setDrawable(tv_weixin_circle, R.mipmap.share_pyq);
        setDrawable(tv_qq_space, R.mipmap.share_qqkj);
        // A substring test of the local class name against the simple name, so any activity whose
        // name contains it also gets copy mode.
        if (activity.getLocalClassName().contains(QrcodeDetailActivity.class.getSimpleName())) {
            tv_cancel.setText(activity.getString(R.string.label_copy_link));
            tv_cancel.setTextColor(activity.getResources().getColor(R.color.dark_text));
        }


        // Each share button calls the listener first, then dismisses.
        tv_weixin.setOnClickListener(v -> {
            iSharedDialogItem.weixinshared();
            dialog.dismiss();
        });
        tv_qq.setOnClickListener(v -> {
            iSharedDialogItem.qqshared();
            dialog.dismiss();
        });
        tv_weixin_circle.setOnClickListener(v -> {
            iSharedDialogItem.weixincirlceshared();
            dialog.dismiss();
        });
        tv_qq_space.setOnClickListener(v -> {
            iSharedDialogItem.qqspaceshared();
            dialog.dismiss();
        });
        // In copy mode the dialog stays open after copying; in cancel mode the button only
        // dismisses and never calls the listener.
        tv_cancel.setOnClickListener(v -> {
            if (activity.getLocalClassName().contains(QrcodeDetailActivity.class.getSimpleName())) {
                iSharedDialogItem.copy();
            } else {
                dialog.dismiss();
            }
        });

        // Shown last, after every listener is attached; a failure to show is only logged.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void setDrawable(TextView textView, int drawable) {
        Drawable img = activity.getResources().getDrawable(drawable);
        // Fixed 120 by 120 pixel bounds, not scaled by density; setCompoundDrawables uses these
        // bounds as given, with the icon placed above the text.
        img.setBounds(0, 0, 120, 120);
        // 设置图片在文字上
        textView.setCompoundDrawablePadding(8);
        textView.setCompoundDrawables(null, img, null, null);
    }

    public static void setiSharedDialogItem(ISharedDialogItem iSharedDialogItem) {
        ShareDialogUtil.iSharedDialogItem = iSharedDialogItem;
    }

    /**
     * No effect when nothing was created or the dialog is already hidden.
     */
    public static void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

}
