/*
 * Shows a one-button notice dialog; the button calls the listener set through setiDialogOnSureItem
 * and then closes the dialog. Outside touches do not close it, and the static dialog reference
 * stops a second copy from opening while one is visible.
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

public class ChangeAliveDialogUtil {

    private static IDialogOnSureItem dialogOnSureItem;

    private static WeakReference<Activity> activity;
    private static AlertDialog dialog;

    public static void showDialog(WeakReference<Activity> activity1) {
        // Skips building a new dialog while the previous one is showing.
        if (dialog != null && dialog.isShowing()) return;
        activity = activity1;
        View view = LayoutInflater.from(activity.get()).inflate(R.layout.dialog_change_alive, null);
        dialog = new AlertDialog.Builder(activity.get(), R.style.updateDialog_style).setView(view).create();
        setDialogView(view, dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
    }

    private static void setDialogView(View view, AlertDialog dialog) {
        TextView ok = view.findViewById(R.id.tv_cancellation_ok);
        ok.setOnClickListener(v -> {
            // The listener has no null check, so it must be registered before this button can be
            // tapped.
            dialogOnSureItem.sure();
            dialog.dismiss();
        });
        try {
            // The dialog is shown before showDialog turns off outside-touch cancelling.
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setiDialogOnSureItem(IDialogOnSureItem dialogOnSureItem) {
        ChangeAliveDialogUtil.dialogOnSureItem = dialogOnSureItem;
    }
}
