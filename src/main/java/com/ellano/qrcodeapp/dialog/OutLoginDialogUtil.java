/*
 * Shows a centered confirmation dialog. OK dismisses it and then runs the registered
 * IDialogOnSureItem callback; Cancel only dismisses. The dialog, callback and activity are static,
 * so one dialog exists at a time. setiDialogOnSureItem must be called before OK is tapped.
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

/***
 * 退出登录的dialog
 */

public class OutLoginDialogUtil {

    private static AlertDialog dialog;
    private static IDialogOnSureItem dialogOnSureItem;
    private static WeakReference<Activity> activity;
    public static void showDialog(WeakReference<Activity> activityRef) {
        // A call while the dialog is showing returns here and changes nothing.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        activity=activityRef;
        View view = LayoutInflater.from(activity.get()).inflate(R.layout.dialog_outlogin_layout, null);
        dialog = new AlertDialog.Builder(activity.get(), R.style.updateDialog_style)
                .setView(view)
                .create();
        setDialogView(view, dialog);
        // An outside touch also closes the dialog without running the callback.
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setGravity(Gravity.CENTER);
    }

    private static void setDialogView(View view, final AlertDialog dialog) {
        TextView tvOk = view.findViewById(R.id.tv_outlogin_ok);
        TextView tvCancel = view.findViewById(R.id.tv_outlogin_cancel);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the callback means the dialog is already closing when the
                // callback acts, for example when it leaves the screen.
                dialog.dismiss();
                dialogOnSureItem.sure();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // A failed show is caught and logged rather than thrown to the caller.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * One static callback, replaced by each call and used by every later showing.
     */
    public static void setiDialogOnSureItem(IDialogOnSureItem onSureItem) {
        dialogOnSureItem = onSureItem;
    }
}
