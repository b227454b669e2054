/*
 * Shows a dialog that offers to rate the app in an app market or to send feedback. OK checks
 * MarketUtils for an installed market app. If one is present, it logs an analytics event and opens
 * this package's market details page; otherwise it shows a toast. Cancel opens FeedbackActivity,
 * and the close icon only dismisses. Every button path dismisses the dialog. Nothing is kept in
 * static fields, so each call builds a separate dialog.
 */
package com.ellano.qrcodeapp.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.umeng.analytics.MobclickAgent;
import com.ellano.chflibrary.utlis.ToastUtils;
import com.ellano.qrcodeapp.R;
import com.ellano.qrcodeapp.activity.FeedbackActivity;
import com.ellano.qrcodeapp.utils.MarketUtils;

public class OpinionDialogUtil {

    public static void showDialog(final Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_opinion_layout, null);
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.updateDialog_style)
                .setView(view)
                .create();
        TextView tvOk = view.findViewById(R.id.tv_outlogin_ok);
        TextView tvCancel = view.findViewById(R.id.tv_outlogin_cancel);
        ImageView ivClose = view.findViewById(R.id.iv_close);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MarketUtils.hasAnyMarketInstalled(context)) {
                    MobclickAgent.onEvent(context,"Praise_function");
                    Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // NEW_TASK lets this start succeed even when the context is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }else{
                    ToastUtils.showToast("您尚未安装应用市场哦~");
                }
                // The dialog is dismissed whether or not a market was found.
                dialog.dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No NEW_TASK flag is added here, so this path relies on the context being an
                // Activity.
                Intent intent = new Intent(context, FeedbackActivity.class);
                context.startActivity(intent);
                dialog.dismiss();
            }
        });
        // The close icon and outside touches only dismiss; they open nothing.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setGravity(Gravity.CENTER);
        // A failed show is swallowed silently, leaving no dialog and no log entry.
        try {
            dialog.show();
        } catch (Exception e) {
        }
    }

}
