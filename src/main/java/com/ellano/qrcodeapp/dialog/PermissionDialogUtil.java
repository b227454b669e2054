/*
 * Shows a centered dialog whose notice text is the string passed in, with agree and cancel
 * buttons. Agree runs the registered IDialogOnSureItem callback and then dismisses; cancel and
 * outside touches only dismiss. The dialog and callback are held in static fields. A call made
 * while a dialog is showing is ignored, along with its text.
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
 * Permission的dialog
 */

public class PermissionDialogUtil {

    private static AlertDialog dialog;
    private static IDialogOnSureItem dialogOnSureItem;
    private static WeakReference<Activity> activity;

    public static void showDialog(WeakReference<Activity> activityRef, String s) {
        if (dialog != null && dialog.isShowing()) {
            // Returning here drops s, so the dialog already showing keeps its earlier text.
            return;
        }
        activity = activityRef;
        View view = LayoutInflater.from(activity.get()).inflate(R.layout.dialog_permission, null);
        dialog = new AlertDialog.Builder(activity.get(), R.style.updateDialog_style)
                .setView(view)
                .create();
        setDialogView(view, dialog, s);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setGravity(Gravity.CENTER);
    }

    private static void setDialogView(View view, final AlertDialog dialog, String s) {
        TextView tvOk = view.findViewById(R.id.tv_cancellation_agree);
        TextView tvCancel = view.findViewById(R.id.tv_cancellation_cancel);
        TextView tvNotify=view.findViewById(R.id.tv_notify);
        // The notice is filled in before the dialog is shown, so it appears with the dialog.
        tvNotify.setText(s);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, the reverse of OutLoginDialogUtil, so the
                // dialog is still open while the callback acts.
                dialogOnSureItem.sure();
                dialog.dismiss();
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
