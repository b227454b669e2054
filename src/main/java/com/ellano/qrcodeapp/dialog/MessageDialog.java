/*
 * Shows a message in a dialog with a transparent background. When the dialog is dismissed, it
 * finishes the hosting context if that context is a BaseActivity. The constructor inflates the
 * view and sets the text once. show builds a new dialog on every call and installs that same
 * inflated view as the window content.
 */
package com.ellano.qrcodeapp.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.ellano.chflibrary.base.BaseActivity;
import com.ellano.qrcodeapp.R;

public class MessageDialog {
    View v;
    TextView tvMsg;
    Context context;
    AlertDialog dialog;

    public MessageDialog(Context context, String msg) {
        this.context = context;
        v = LayoutInflater.from(context).inflate(R.layout.dialog_message, null);
        tvMsg = (TextView) v.findViewById(R.id.tv);
        tvMsg.setText(msg);
    }

    /**
     * Acts only on the dialog created by the most recent show call.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    public void show() {
        // Each show creates a new dialog and replaces the reference that dismiss uses.
        dialog = new AlertDialog.Builder(context).create();
        dialog.setCancelable(true);

        // The dialog is cancelable, so pressing back or any other dismissal also finishes the
        // activity when it is a BaseActivity.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).finish();
                }

            }
        });
        // The dialog is shown first because AlertDialog installs its own layout on its first show;
        // setting the window content afterwards replaces that layout.
        dialog.show();
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // The same view is reused across show calls. It is detached from its previous parent first
        // because a view can have only one parent.
        if (v.getParent() instanceof ViewGroup) {
            ((ViewGroup) v.getParent()).removeView(v);
        }
        window.setContentView(v);
    }

}
