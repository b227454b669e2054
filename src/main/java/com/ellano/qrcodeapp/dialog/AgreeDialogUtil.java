/*
 * Shows the privacy-consent dialog, whose body text links to a user-agreement page and a
 * privacy-policy page, each opened in WebViewActivity. showDialog inflates the layout, and
 * setDialogView styles the text with clickable and coloured spans and wires the two buttons. Only
 * then is the dialog shown, centred and not closable by an outside touch. Agreeing posts an
 * EventBus event, stores a preference flag and calls the static listener. Disagreeing only posts a
 * close event.
 */
package com.ellano.qrcodeapp.dialog;

import android.app.Activity;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.ellano.chflibrary.bean.EventBusBean;
import com.ellano.chflibrary.utlis.SharedPreferManager;
import com.ellano.qrcodeapp.App;
import com.ellano.qrcodeapp.R;
import com.ellano.qrcodeapp.activity.WebViewActivity;
import com.ellano.qrcodeapp.utils.AppInfoUtils;

import org.greenrobot.eventbus.EventBus;

public class AgreeDialogUtil {
    /**
     * Preference key that the agree button sets to false.
     */
    public static final String PREFERENCE_SHARED_SHOW = "show_privacy_police_dialog";// 隐私政策
    public static final String SURE_YINSI_POLICE = "sure_yinsi_police";// 隐私政策
    /**
     * Static callback run on agree without a null check, so setOnAgreeClickListener must be called
     * before the user can tap agree.
     */
    private static OnAgreeClickListener agreeClickListener;

    public static void setOnAgreeClickListener(OnAgreeClickListener agreeClickListener) {
        AgreeDialogUtil.agreeClickListener=agreeClickListener;
    }

    /**
     * 显示弹窗
     */
    public static void showDialog(Activity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_agree, null);
        AlertDialog dialog = new AlertDialog.Builder(activity, R.style.updateDialog_style).setView(view).create();
        setDialogView(view, dialog, activity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        // Any exception from show is printed rather than passed to the caller, so a failed show
        // leaves no dialog and no error.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置弹窗布局
     *
     * @param view
     * @param dialog
     */
    private static void setDialogView(View view, AlertDialog dialog, Activity activity) {
        TextView agreeView = view.findViewById(R.id.tv_agree);
        TextView disagreeView = view.findViewById(R.id.tv_disagree);
        TextView contentView = view.findViewById(R.id.tv_content);
        // The span ranges below come from indexOf on this exact text, so the two bracketed titles
        // and the phrases after them must stay verbatim and in this order; if indexOf returns -1,
        // setSpan throws.
        String str = "欢迎使用" + AppInfoUtils.getAppName() + "APP，您的信任对我们至关重要，我们深知您对个人信息和隐私保护的重见，您可以通过阅读《用户协议》和《隐私政策》了解详细信息，未成年人应在监护人陪同下阅读。以下是进入应用需要用到的权限：";

        // The first link runs from 《用户协议》 up to where 和《隐私政策》 starts, so exactly the six
        // characters of that title are clickable. The second link covers 《隐私政策》 up to 了解详细信息 in
        // the same way.
        SpannableString spannableString = new SpannableString(str);

        //设置点击事件
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                String hrefUrl = "http://docs-host.example/yinsi/agreement.html";
                // A null channel keeps the default page; a channel ID containing any of the three
                // markers switches to the alternative agreement page.
                if (App.CHANNEL_ID != null) {
                    if (App.CHANNEL_ID.contains("vivo")||App.CHANNEL_ID.contains("oppo") || App.CHANNEL_ID.contains("xiaomi")) {
                       hrefUrl = "http://docs-host.example/yinsi/vivo/agreement.html";
                    }
                }
                Intent intent = new Intent();
                intent.setClass(activity, WebViewActivity.class);
                // The chosen URL travels to WebViewActivity under the extra key
                // INTENT_KEY_WEBVIEW_URL.
                intent.putExtra("INTENT_KEY_WEBVIEW_URL", hrefUrl);
                activity.startActivity(intent);
            }
        }, str.indexOf("《用户协议》"),
                str.indexOf("和《隐私政策》"),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                String hrefUrl = "http://docs-host.example/yinsi/explain.html";
                if (App.CHANNEL_ID != null) {
                    // Two of the markers select one alternative privacy page and the third selects
                    // another; any other channel keeps the default.
                    if (App.CHANNEL_ID.contains("vivo") || App.CHANNEL_ID.contains("oppo")) {
                        hrefUrl ="https://www.policy-host.example/yinsi/vivo/explain.html";
                    }else if(App.CHANNEL_ID.contains("xiaomi")){
                        hrefUrl ="https://www.policy-host.example/yinsi/explain.html";
                    }
                }
                Intent intent = new Intent();
                intent.setClass(activity, WebViewActivity.class);
                intent.putExtra("INTENT_KEY_WEBVIEW_URL", hrefUrl);
                activity.startActivity(intent);
            }
        }, str.indexOf("《隐私政策》"),
                str.indexOf("了解详细信息"),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //设置前景色(字体颜色)
        spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.gray_6e6e6e)), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //设置前景色(字体颜色)
        spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.pink_ff7381)), str.indexOf("《用户协议》"),
                str.indexOf("和《隐私政策》"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The pink spans sit over the two link ranges, on top of the grey span that covers the
        // whole text.
        spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.pink_ff7381)), str.indexOf("《隐私政策》"),
                str.indexOf("了解详细信息"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        contentView.setText(spannableString);
        // Without LinkMovementMethod, taps on the TextView would not reach the ClickableSpan
        // handlers.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        agreeView.setOnClickListener(v -> {
            // On agree: post the consent event, store false under PREFERENCE_SHARED_SHOW, notify
            // the listener, then dismiss.
            EventBus.getDefault().post(new EventBusBean<>(SURE_YINSI_POLICE, ""));
            SharedPreferManager.getInstance().putBoolean(PREFERENCE_SHARED_SHOW, false);
            agreeClickListener.onAgreeClickListener();
            dialog.dismiss();
        });
        disagreeView.setOnClickListener(v -> {
            // Disagree posts CLOSE_UPDATE_DIALOG and dismisses, but writes no preference, so the
            // stored flag is left unchanged.
            EventBus.getDefault().post(new EventBusBean<>("CLOSE_UPDATE_DIALOG", ""));
            dialog.dismiss();
        });
    }

    public interface OnAgreeClickListener{
        void onAgreeClickListener();
    }
}
