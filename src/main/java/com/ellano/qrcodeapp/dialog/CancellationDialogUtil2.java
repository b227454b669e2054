/*
 * Shows an account-deletion confirmation that reuses the cancellation layout. It overwrites the
 * title and remark text and darkens the confirm button. It follows the same static pattern: it
 * skips the show while a dialog is visible, keeps the dialog in a static field and reports
 * confirmation through the listener set by setiDialogOnSureItem. dismissDialog lets outside code
 * close the dialog.
 */
package com.ellano.qrcodeapp.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ellano.qrcodeapp.R;
import com.ellano.qrcodeapp.contract.IDialogOnSureItem;

import java.lang.ref.WeakReference;

public class CancellationDialogUtil2 {

    private static IDialogOnSureItem dialogOnSureItem;

    private static WeakReference<Activity> activity;
    private static AlertDialog dialog;

    public static void showDialog(WeakReference<Activity> activity1) {
        // Returns without rebuilding while the previous dialog is still visible.
        if (dialog != null && dialog.isShowing()) return;
        activity = activity1;
        View view = LayoutInflater.from(activity.get()).inflate(R.layout.dialog_cancellation_layout, null);
        dialog = new AlertDialog.Builder(activity.get(), R.style.updateDialog_style).setView(view).create();
        setDialogView(view, dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setGravity(Gravity.CENTER);
    }

    private static void setDialogView(View view, AlertDialog dialog) {
        TextView title = view.findViewById(R.id.tv_title);
        TextView ok = view.findViewById(R.id.tv_cancellation_ok);
        TextView cancel = view.findViewById(R.id.tv_cancellation_cancel);
        TextView remark = view.findViewById(R.id.tv_cancellation_remark);
        // These texts replace whatever the shared layout defines for the title and remark.
        title.setText("真的要注销账号吗？");
        remark.setText("注销后，您的账号将无法登录，请谨慎操作");
        ok.setTextColor(view.getContext().getResources().getColor(R.color.dark_text));
        ok.setOnClickListener(v -> {
            // The listener runs before dismissal and has no null check, so setiDialogOnSureItem
            // must be called first.
            dialogOnSureItem.sure();
            dialog.dismiss();
        });
        cancel.setOnClickListener(v -> {
            dialog.dismiss();
        });
        try {
            // Shown here, before showDialog applies outside-touch cancelling and gravity.
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void dismissDialog(){
        // Does nothing when no dialog was ever created or it is already hidden.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static void setiDialogOnSureItem(IDialogOnSureItem dialogOnSureItem) {
        CancellationDialogUtil2.dialogOnSureItem = dialogOnSureItem;
    }
}
