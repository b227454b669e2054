/*
 * Shows the network name and password read from a scanned Wi-Fi QR string, and copies either one
 * to the clipboard when it is tapped. It also has the same EventBus-fed ad container as the scan
 * detail screen. initView registers with the bus, finds the views and starts the ad loads. setData
 * parses the intent extra into the two text views, and setListener attaches copy handlers to those
 * same views, so the views must be found before either runs. onDestroy removes the bus
 * registration.
 */
package com.ellano.qrcodeapp.activity.qrcode;

import android.app.Activity;
import android.content.ClipboardManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ellano.chflibrary.base.BaseActivity;
import com.ellano.chflibrary.bean.EventBusBean;
import com.ellano.qrcodeapp.R;
import com.ellano.qrcodeapp.activity.advideo.AdShowUtil;
import com.ellano.qrcodeapp.activity.advideo.AdUtil;
import com.ellano.qrcodeapp.data.UserData;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WifiActivity extends BaseActivity {


    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        tvAccount = findViewById(R.id.tv_wifi_account);
        tvPwd = findViewById(R.id.tv_wifi_pwd);

        weakReference = new WeakReference<>(this);
        adContainer = findViewById(R.id.ad_container);

        if(!UserData.isVip()){
            //TT BANNER AD
            if(AdShowUtil.isAdShow_all(10)){
                adContainer.setVisibility(View.VISIBLE);
                AdUtil.loadTTBannerAd(weakReference, "YOUR_TT_BANNER_AD_ID");
            }

            //TT LARGE AD
            if(AdShowUtil.isAdShow_all(11)){
                AdUtil.loadExpressAd(weakReference, "YOUR_TT_EXPRESS_AD_ID", 300,0);
            }
        }else{
            adContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setData() {
        String content = getIntent().getStringExtra("INTENT_KEY_SCAN_CONTENT");
        // The extra must be present, because calling replace on a null content throws.
        content = content.replace("WIFI:", "");
        content = content.replace(";H:;", "");
        // For example "WIFI:S:home;T:WPA;P:abc123;;" becomes fields "S:home", "T:WPA", "P:abc123".
        // A ';' escaped with a backslash belongs to the value.
        String[] items = content.split("(?<!\\\\);");
        // Java's split drops trailing empty strings, so the closing ";;" adds no empty field that
        // would reach the early return below.
        for (int i = 0; i < items.length; i++) {
            String[] item = items[i].split(":", 2);
            // Splits only at the first ':', so a name or password may hold ':'; stops at the first
            // field that has no ':' at all, and later fields stay unset.
            if (item.length != 2) {
                return;
            }
            // Fields other than S and P, such as T, are read but never shown.
            if (item[0].equals("S")) {
                // Quotes are removed anywhere in the value, then each backslash-escaped character
                // is unescaped: for example "my\;net" in quotes becomes my;net.
                tvAccount.setText(item[1].replace("\"", "").replaceAll("\\\\(.)", "$1"));
            }
            if (item[0].equals("P")) {
                tvPwd.setText(item[1].replace("\"", "").replaceAll("\\\\(.)", "$1"));
            }
        }
    }

    @Override
    protected void setListener() {
        findViewById(R.id.lin_back).setOnClickListener(v -> onBackPressed());
        // Before parsing sets a value, tapping copies whatever text the layout gave the view.
        tvAccount.setOnClickListener(v -> {
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            clipboardManager.setText(tvAccount.getText());
            showToast(getString(R.string.label_wifi_account_copy_success));
        });
        tvPwd.setOnClickListener(v -> {
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            clipboardManager.setText(tvPwd.getText());
            showToast(getString(R.string.label_wifi_pwd_copy_success));
        });
    }

    @Override
    protected int getContainerId() {
        return R.layout.ac_wifi;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBus(EventBusBean bean) {
        // Same contract as the scan detail screen: the tag suffix selects the event, the payload
        // must be a View, and only the newest ad stays in the container.
        if (bean.getTag().endsWith("EVENTBUS_AD_LOAD_SUCCESS_SCALE_RESULT")) {
            View v = (View) bean.getT();
            adContainer.removeAllViews();
            adContainer.addView(v);
        }
    }

    @Override
    protected void onDestroy() {
        // Matches the register in initView, so the bus stops holding this activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private WeakReference<Activity> weakReference;
    private FrameLayout adContainer;
    private TextView tvAccount, tvPwd;
}
