/*
 * Shows a confirmation dialog built from the shared cancellation layout, with a pink remark that
 * can be tapped. showDialog returns early while a dialog is already showing, keeps the activity
 * and dialog in static fields, and lets setDialogView wire the buttons and show it. Taps go to the
 * IDialogOnSureItem2 set through setiDialogOnSureItem2, which must be set before the user taps.
 */
package com.ellano.qrcodeapp.dialog;

import android.app.Activity;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ellano.qrcodeapp.R;
import com.ellano.qrcodeapp.contract.IDialogOnSureItem2;

import java.lang.ref.WeakReference;

public class CancellationDialogUtil {

    private static IDialogOnSureItem2 dialogOnSureItem;

    private static WeakReference<Activity> activity;
    private static AlertDialog dialog;

    public static void showDialog(WeakReference<Activity> activity1) {
        // Stops a second dialog from being stacked while the first is still visible.
        if (dialog != null && dialog.isShowing()) return;
        activity = activity1;
        View view = LayoutInflater.from(activity.get()).inflate(R.layout.dialog_cancellation_layout, null);
        dialog = new AlertDialog.Builder(activity.get(), R.style.updateDialog_style).setView(view).create();
        setDialogView(view, dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setGravity(Gravity.CENTER);
    }

    private static void setDialogView(View view, AlertDialog dialog) {
        TextView ok = view.findViewById(R.id.tv_cancellation_ok);
        TextView cancel = view.findViewById(R.id.tv_cancellation_cancel);
        TextView remark = view.findViewById(R.id.tv_cancellation_remark);
        String h5String = activity.get().getString(R.string.label_cancellation_remark_h5);
        // Appends the resource string, wrapped in a font tag, to the remark text already in the
        // layout; Html.fromHtml then renders the combined text, including the layout's part, as
        // HTML.
        String text = remark.getText().toString() + "<font color='#FF7381'>" + h5String + "</font>";
        remark.setText(Html.fromHtml(text));
        remark.setOnClickListener(v->{
            // A tap on the remark notifies the listener but leaves the dialog open.
            dialogOnSureItem.onclikcRemark();
        });
        ok.setOnClickListener(v -> {
            dialogOnSureItem.sure();
            dialog.dismiss();
        });
        cancel.setOnClickListener(v -> {
            dialog.dismiss();
        });
        // The dialog is shown here, before showDialog sets outside-touch cancelling and gravity.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setiDialogOnSureItem2(IDialogOnSureItem2 dialogOnSureItem) {
        CancellationDialogUtil.dialogOnSureItem = dialogOnSureItem;
    }
}
