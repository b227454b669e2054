/*
 * Shows a short toast built from a custom layout with the message in its text view, and always
 * builds it on the main thread.
 */
package com.ellano.chflibrary.utlis;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ellano.qrcodeapp.R;

import app.context.ContextHelper;

/**
 * 自定义样式的 Toast（layout_base_toast）
 * May be called from any thread: off the main thread the toast is posted to it. An empty
 * message shows nothing.
 */
public class ToastUtils {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void showToast(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // Comparing loopers detects the main thread; other threads hand the work to mainHandler,
        // which runs it on the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(msg);
        } else {
            mainHandler.post(() -> show(msg));
        }
    }

    private static void show(String msg) {
        Context context = ContextHelper.INSTANCE.getContext().getApplicationContext();
        // Inflated with a null root because the toast, not a view hierarchy, hosts the view.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_base_toast, null);
        TextView tvToast = view.findViewById(R.id.tv_toast);
        tvToast.setText(msg);
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
