/*
 * Shows a non-cancelable AlertDialog whose window content is the update-progress layout, and hands
 * out that layout's progress bar and size label so the caller can update them. The getters return
 * null until show() has run, and dismiss() does nothing before then.
 */
package com.ellano.qrcodeapp.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ellano.qrcodeapp.R;

public class UpdateProgressDialog {
    Context context;
    private LayoutInflater inflater;
    AlertDialog dialog;
    ProgressBar progress;
    TextView tvSize;

    public UpdateProgressDialog(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void dismiss() {
        if (null != dialog) {
            dialog.dismiss();
        }
    }

    public void show() {
        View view = inflater.inflate(R.layout.dialog_update_progress, null);
        tvSize = view.findViewById(R.id.tv_size);
        progress = view.findViewById(R.id.progress);
        dialog = new AlertDialog.Builder(context).create();
        dialog.setCancelable(false);
        dialog.show();
        // The view is placed only after show(), when the dialog's window exists, and it replaces
        // the builder's default content.
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setContentView(view);
    }

    public TextView getTvSize() {
        return tvSize;
    }

    public ProgressBar getProgress() {
        return progress;
    }
}
