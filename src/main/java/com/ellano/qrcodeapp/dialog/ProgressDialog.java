/*
 * Upload progress dialog that puts message under the bar each time show() runs.
 */
package com.ellano.qrcodeapp.dialog;

import android.content.Context;

/**
 * 文件上传进度弹窗：进度条下方先显示提示文字，上传时由调用方改为百分比
 */
public class ProgressDialog extends UpdateProgressDialog {
    private final String message;

    public ProgressDialog(Context context, String message) {
        super(context);
        this.message = message;
    }

    @Override
    public void show() {
        super.show();
        getTvSize().setText(message);
    }

    public boolean isShowing() {
        // False when the inherited dialog hasn't been created yet.
        return dialog != null && dialog.isShowing();
    }
}
