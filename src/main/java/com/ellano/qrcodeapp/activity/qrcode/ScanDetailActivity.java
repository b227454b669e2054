/*
 * Shows the scanned text passed in the launching intent, lets the user copy it to the clipboard,
 * and hosts ad views for users who are not VIP. setData writes into tvContent, which initView
 * finds, so initView has to run first. Ad loads finish elsewhere and hand back a built view
 * through an EventBus event. eventBus puts that view into the shared adContainer, and onDestroy
 * undoes the registration made in initView.
 */
package com.ellano.qrcodeapp.activity.qrcode;

import android.app.Activity;
import android.content.ClipboardManager;
import android.text.TextUtils;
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

public class ScanDetailActivity extends BaseActivity {
    private TextView tvContent;


    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        tvContent = (TextView) findViewById(R.id.tv_scan_content);
    }

    @Override
    protected void setData() {
        String content = getIntent().getStringExtra("INTENT_KEY_SCAN_CONTENT");
        // A missing or empty extra is skipped, so the layout's own text stays in the view.
        if(!TextUtils.isEmpty(content)){
            tvContent.setText(content);
        }

        // The ad loaders get a WeakReference, so this reference by itself does not keep the
        // activity reachable after it finishes.
        weakReference = new WeakReference<>(this);
        adContainer = findViewById(R.id.ad_container);

        // VIP users get no ads and the container is hidden. For other users, each ad kind loads
        // only when its own AdShowUtil check passes.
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
    protected void setListener() {
        findViewById(R.id.lin_back).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.tv_copy).setOnClickListener(v -> {
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            // Copies whatever the view shows, including the layout's default text when no content
            // arrived.
            clipboardManager.setText(tvContent.getText());
            showToast(getString(R.string.label_coppy_success));
        });
    }

    @Override
    protected int getContainerId() {
        return R.layout.ac_scan_detail;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBus(EventBusBean bean) {
        // Events are matched only by tag suffix, and the payload is cast to View unchecked, so
        // every event with this suffix must carry a View. The container is cleared first so it
        // holds only the newest ad.
        if (bean.getTag().endsWith("EVENTBUS_AD_LOAD_SUCCESS_SCALE_RESULT")) {
            View v = (View) bean.getT();
            adContainer.removeAllViews();
            adContainer.addView(v);
        }
    }

    @Override
    protected void onDestroy() {
        // Balances the register in initView; without it the bus would keep a reference to, and
        // deliver events to, the destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
    private WeakReference<Activity> weakReference;
    private FrameLayout adContainer;
}
