/*
 * Shows one centered dialog where the user types a remark and confirms it. Static fields hold the
 * current dialog, the confirm callback and the activity reference, so only one such dialog exists
 * at a time. showDialog inflates the layout and builds the dialog, then hands it to setDialogView,
 * which wires the buttons and shows it. When the dialog is dismissed, showDialog restores full
 * window opacity through MakeResultPopWindowUtil.backgroundAlpha. setDialogOnSureItem must
 * register the confirm callback before the user taps OK.
 */
package com.ellano.qrcodeapp.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ellano.qrcodeapp.R;

import java.lang.ref.WeakReference;

/***
 * edit的dialog
 */

public class EditRemarkDialogUtil {

    private static AlertDialog dialog;
    /**
     * One callback shared by every showing; each call to setDialogOnSureItem replaces it.
     */
    private static IDialogOnSureItemWithContent dialogOnSureItem;
    private static WeakReference<Activity> activity;


    public static void showDialog(WeakReference<Activity> activityRef) {
        // A second call while the dialog is on screen returns here, so the first dialog and any
        // text already typed are kept.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        activity = activityRef;
        View view = LayoutInflater.from(activity.get()).inflate(R.layout.dialog_edit_remark_layout, null);
        dialog = new AlertDialog.Builder(activity.get(), R.style.edit_remark_style)
                .setView(view)
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Brings the window held by MakeResultPopWindowUtil back to alpha 1.0; that class
                // leaves it at 0.5 after its add action. backgroundAlpha uses fields set only in
                // MakeResultPopWindowUtil.showPop, so that popup must have been shown at least
                // once before.
                MakeResultPopWindowUtil.backgroundAlpha(1.0f);
            }
        });
        // setDialogView already shows the dialog, so the outside-touch and gravity settings below
        // are applied to a dialog that is already visible.
        setDialogView(view, dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setGravity(Gravity.CENTER);
    }

    private static void setDialogView(View view, final AlertDialog dialog) {
        TextView tvOk = view.findViewById(R.id.tv_ok);
        ImageView tvClose = view.findViewById(R.id.tv_close);
        EditText etRemark = view.findViewById(R.id.et_input_remark);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input is ignored and the dialog stays open. OK never dismisses the dialog
                // itself; the callback or dismissDialog has to close it.
                if (TextUtils.isEmpty(etRemark.getText().toString())) {
                    return;
                }
                dialogOnSureItem.sure(etRemark.getText().toString());
            }
        });
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // A failed show is caught and logged, so the caller carries on without a visible dialog.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static void setDialogOnSureItem(IDialogOnSureItemWithContent dialogOnSureItem) {
        EditRemarkDialogUtil.dialogOnSureItem = dialogOnSureItem;
    }

    public interface IDialogOnSureItemWithContent {
        void sure(String content);
    }
}
