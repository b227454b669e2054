/*
 * Base for activities: subclasses supply a layout and setup hooks, and get toasts plus one lazily
 * built, non-cancelable loading dialog that every show call reuses.
 */
package com.ellano.chflibrary.base;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.ellano.chflibrary.utlis.ToastUtils;

/**
 * Activity 基类
 * onCreate first lets the main screen settle its launch (settleMainActivity), sets the layout from
 * getContainerId, then runs initView, setData and setListener in that order (listeners may use what
 * setData built).
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Built on the first showDefLoadingView and reused afterwards; tvLoading is the text view
     * inside it.
     */
    private Dialog loadingDialog;
    private TextView tvLoading;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate but before setContentView, so a subclass can act before any
        // layout exists.
        settleMainActivity();
        setContentView(getContainerId());
        initView();
        setData();
        setListener();
    }

    protected void settleMainActivity() {
    }

    protected abstract int getContainerId();

    protected abstract void initView();

    protected abstract void setData();

    protected void setListener() {
    }

    protected void showToast(String msg) {
        ToastUtils.showToast(msg);
    }

    /**
     * 显示加载框，msg 为空时只显示进度圈
     */
    protected void showDefLoadingView(String msg) {
        // Showing a dialog on a finishing activity is skipped entirely.
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            // 24 dp converted to pixels: at density 2.0 the padding is 48 px.
            int padding = (int) (24 * getResources().getDisplayMetrics().density);
            layout.setPadding(padding, padding, padding, padding);
            layout.addView(new ProgressBar(this));
            tvLoading = new TextView(this);
            layout.addView(tvLoading);
            loadingDialog = new Dialog(this);
            loadingDialog.setContentView(layout);
            // A back press cannot dismiss it; only hideLoadingView, also called from onDestroy,
            // closes it.
            loadingDialog.setCancelable(false);
        }
        // The text is updated on every call, so a second call while the dialog is visible only
        // swaps the message.
        tvLoading.setText(msg);
        tvLoading.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
        // The isShowing check keeps show from being called on an already visible dialog.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    protected void showGifLoadingView() {
        // A null message hides the text view, leaving only the spinner.
        showDefLoadingView(null);
    }

    protected void hideLoadingView() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog is not left attached to a destroyed
        // window.
        hideLoadingView();
        super.onDestroy();
    }
}
