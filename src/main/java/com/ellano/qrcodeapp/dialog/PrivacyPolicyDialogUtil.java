/*
 * Shows a centred dialog with a WebView and two tabs that switch between an agreement page and a
 * policy page; which URLs load depends on App.CHANNEL_ID. Accepting posts an EventBus event,
 * writes false under PREFERENCE_SHARED_SHOW, and may open HelpActivityDialog. Declining posts a
 * close event. Each call builds a new dialog, and nothing is kept in static fields.
 */
package com.ellano.qrcodeapp.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ellano.chflibrary.bean.EventBusBean;
import com.ellano.chflibrary.utlis.SharedPreferManager;
import com.ellano.qrcodeapp.App;
import com.ellano.qrcodeapp.R;
import com.ellano.qrcodeapp.activity.advideo.AdShowUtil;
import com.ellano.qrcodeapp.data.UserData;
import com.ellano.qrcodeapp.data.db.SpMain;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class PrivacyPolicyDialogUtil {
    /**
     * Preference key; the accept button writes false to it, and the decline button leaves it
     * unchanged.
     */
    public final static String PREFERENCE_SHARED_SHOW = "show_privacy_police_dialog";

    public static void showDialog(Activity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_privacy_police, null);
        AlertDialog dialog = new AlertDialog.Builder(activity, R.style.updateDialog_style)
                .setView(view)
                .create();
        setDialogView(view, dialog, activity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        // Shown after setDialogView has wired the tabs and buttons; a failure to show is only
        // logged.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置对话框控件点击事件
     */
    private static void setDialogView(View view, AlertDialog dialog, Activity activity) {
        TextView tv_user = view.findViewById(R.id.btn_update_sure);
        TextView tv_cancel = view.findViewById(R.id.btn_update_cancel);
        WebView webView = view.findViewById(R.id.wb_privacy_police);
        WebSettings webSettings = webView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //支持js
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        //不支持缩放
        webSettings.setSupportZoom(false);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setDomStorageEnabled(true);
        // The first tab starts selected, matching the agreement page that is loaded first below.
        TextView tv_1 = view.findViewById(R.id.tv_title_1);
        TextView tv_2 = view.findViewById(R.id.tv_title_2);
        tv_1.setSelected(true);
        String policy = "http://docs.example/yinsi/explain.html";
        String agreement = "http://docs.example/yinsi/vivo/agreement.html";
        // If the channel contains any of the three listed substrings, the agreement keeps its
        // initial URL and the policy URL is switched. Any other channel, or a null one, keeps the
        // initial policy and switches the agreement instead.
        if (App.CHANNEL_ID != null&&(App.CHANNEL_ID.contains("vivo")||App.CHANNEL_ID.contains("oppo")||App.CHANNEL_ID.contains("xiaomi"))) {
            if (App.CHANNEL_ID != null) {
                // Example: a channel containing the first or second substring gets the first
                // policy URL; one containing only the third gets the second.
                if (App.CHANNEL_ID.contains("vivo") || App.CHANNEL_ID.contains("oppo")) {
                    //隐私政策
                    policy = "https://www.legal.example/yinsi/vivo/explain.html";
                } else if (App.CHANNEL_ID.contains("xiaomi")) {
                    policy = "https://www.legal.example/yinsi/explain.html";
                }
            }
        }else{
            agreement = "http://docs.example/yinsi/agreement.html";
        }

        webView.loadUrl(agreement);
        // Copied into final locals because the lambdas cannot capture the reassigned variables.
        String finalAgreement = agreement;
        tv_1.setOnClickListener(v->{
            tv_1.setSelected(true);
            tv_2.setSelected(false);
            webView.loadUrl(finalAgreement);
        });
        String finalPolicy = policy;
        tv_2.setOnClickListener(v->{
            tv_1.setSelected(false);
            tv_2.setSelected(true);
            webView.loadUrl(finalPolicy);
        });

        tv_user.setOnClickListener(v -> {
            // The event is posted before the flag is stored and the dialog dismissed. The help
            // dialog needs all three checks to pass: the user is not VIP, isAdShow_all(28) is
            // true, and SpMain.isShowAd() is true.
            EventBus.getDefault().post(new EventBusBean<Object>("sure_yinsi_police", ""));
            SharedPreferManager.getInstance().putBoolean(PREFERENCE_SHARED_SHOW, false);
            dialog.dismiss();
            if (!UserData.isVip()) {
                if (AdShowUtil.isAdShow_all(28)) {
                    if (SpMain.isShowAd()) {
                        HelpActivityDialog.showDialog(new WeakReference<>(activity));
                    }
                }
            }
        });
        tv_cancel.setOnClickListener(v -> {
            // The decline button posts the same CLOSE_UPDATE_DIALOG event name that
            // UpdateDialogUtil defines.
            EventBus.getDefault().post(new EventBusBean<Object>("CLOSE_UPDATE_DIALOG", ""));
            dialog.dismiss();
        });
        // Returning true consumes every long press, so the WebView's default long-press handling,
        // such as text selection, never starts.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });

    }

}
