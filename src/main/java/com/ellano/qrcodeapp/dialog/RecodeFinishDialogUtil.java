/*
 * Shows a full-width bottom dialog with a recorded file's name and four buttons: use, play,
 * re-record and cancel. Each button calls its method on the static IRecoderFinishImp listener and
 * then dismisses. The listener must therefore be set through setiSharedDialogItem before any tap.
 * The dialog and activity reference are static, and a show call made while one is visible is
 * ignored.
 */
package com.ellano.qrcodeapp.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ellano.qrcodeapp.R;

import java.lang.ref.WeakReference;

public class RecodeFinishDialogUtil {
    /**
     * One callback shared by every use of this class; whoever set it last receives all four button
     * presses.
     */
    public static IRecoderFinishImp iSharedDialogItem;
    private static AlertDialog dialog;
    private static WeakReference<Activity> activity;


    public static void showDialog(WeakReference<Activity> act, String filename) {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        activity = act;
        View view = LayoutInflater.from(activity.get()).inflate(R.layout.dialog_recode_finish_layout, null);
        dialog = new AlertDialog.Builder(activity.get(), R.style.updateDialog_style)
                .setView(view)
                .create();
        // This call shows the dialog, so the window width, outside-touch and gravity settings
        // below are applied afterwards.
        setDialogView(view, dialog, filename);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(layoutParams);
        // Outside touches do not close it; it closes through a button, the back key or
        // dismissDialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
    }

    /**
     * 设置对话框控件点击事件
     */
    private static void setDialogView(View view, AlertDialog dialog, String filename) {
        TextView tv_name = view.findViewById(R.id.tv_filename);
        TextView tv_use = view.findViewById(R.id.tv_use);
        TextView tv_play = view.findViewById(R.id.tv_play);
        TextView tv_reset = view.findViewById(R.id.tv_reset);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_name.setText(filename);
        // The listener runs before dismiss, so it sees the dialog still showing.
        tv_use.setOnClickListener(v -> {
            iSharedDialogItem.use();
            dialog.dismiss();
        });
        tv_play.setOnClickListener(v -> {
            iSharedDialogItem.play();
            dialog.dismiss();
        });
        tv_reset.setOnClickListener(v -> {
            iSharedDialogItem.reset();
            dialog.dismiss();
        });
        tv_cancel.setOnClickListener(v -> {
            iSharedDialogItem.cancel();
            dialog.dismiss();
        });

        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setiSharedDialogItem(IRecoderFinishImp iSharedDialogItem) {
        RecodeFinishDialogUtil.iSharedDialogItem = iSharedDialogItem;
    }

    /**
     * No effect when nothing was created or the dialog is already hidden.
     */
    public static void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Callback contract with one method per dialog button, called in the order the user taps.
     */
    public interface IRecoderFinishImp {

        /**
         * 使用
         */
        public void use();

        /**
         * 播放
         */
        public void play();

        /**
         * 重新录音
         */
        public void reset();

        /**
         * 取消
         */
        public void cancel();
    }
}
