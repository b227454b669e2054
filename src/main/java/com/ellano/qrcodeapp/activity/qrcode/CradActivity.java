/*
 * Shows a scanned contact card. setData reads the scan text from the intent, splits it into
 * "KEY:value" lines and writes each known key into its labelled text view. It relies on the views
 * found in initView, so it must run after initView. For non-VIP users, initView may request a
 * banner ad and an express ad. A loaded ad view later arrives as an EventBus event on the main
 * thread and replaces whatever the ad container holds. The EventBus registration made in initView
 * is undone in onDestroy.
 */
package com.ellano.qrcodeapp.activity.qrcode;

import android.app.Activity;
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

public class CradActivity extends BaseActivity {
    /**
     * Name and phone are only given text here. The other four views are made visible only when
     * their key appears in the scan.
     */
    private TextView tvName, tvOrg, tvWork, tvPhone, tvMailbox, tvAddress;
    private FrameLayout adContainer;
    private WeakReference<Activity> weakReference;

    @Override
    protected int getContainerId() {
        return R.layout.ac_card;
    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        tvName = findViewById(R.id.tv_card_name);
        tvOrg = findViewById(R.id.tv_card_org);
        tvWork = findViewById(R.id.tv_card_work);
        tvPhone = findViewById(R.id.tv_card_phone);
        tvMailbox = findViewById(R.id.tv_card_mailbox);
        tvAddress = findViewById(R.id.tv_card_address);

        // Handed to the ad loaders so that they reach the activity through a weak reference.
        weakReference = new WeakReference<>(this);
        adContainer = findViewById(R.id.ad_container);
        // VIP users get the container hidden and no ad requests. For non-VIP users the container
        // is only made visible when the banner check passes.
        if (!UserData.isVip()) {
            if (AdShowUtil.isAdShow_all(10)) {
                adContainer.setVisibility(View.VISIBLE);
                AdUtil.loadTTBannerAd(weakReference, "YOUR_BANNER_AD_ID");
            }
            if (AdShowUtil.isAdShow_all(11)) {
                AdUtil.loadExpressAd(weakReference, "YOUR_EXPRESS_AD_ID", 300, 0);
            }
        }else {
            adContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setData() {
        // The switch reads indexes 0 name, 1 phone, 2 organisation, 3 title, 4 email and 5 address
        // from this array.
        String[] label = getResources().getStringArray(R.array.array_card_title);
        String scanContent = getIntent().getStringExtra("INTENT_KEY_SCAN_CONTENT");
        // For example, "N:Ann\nTEL:123" gives two lines. "N:Ann" then splits into ["N", "Ann"],
        // and the name view shows label[0] + " : Ann".
        String[] labelValue = scanContent.split("\n");
        for (int i = 0; i < labelValue.length; i++) {
            String[] values = labelValue[i].split(":");
            // A value that itself holds a colon splits into more than two parts, and only that
            // line is then skipped; later lines are still parsed.
            if (values.length != 2) continue;
            // Keys match exactly and case-sensitively, and unknown keys are ignored. A repeated
            // key overwrites the text written for the earlier one.
            switch (values[0]) {
                case "N":
                    tvName.setText(label[0] + " : " + values[1]);
                    break;
                case "TEL":
                    tvPhone.setText(label[1] + " : " + values[1]);
                    break;
                case "ADR;TYPE=WORK":
                    tvAddress.setVisibility(View.VISIBLE);
                    tvAddress.setText(label[5] + " : " + values[1]);
                    break;
                case "TITLE":
                    tvWork.setVisibility(View.VISIBLE);
                    tvWork.setText(label[3] + " : " + values[1]);
                    break;
                case "ORG":
                    tvOrg.setVisibility(View.VISIBLE);
                    tvOrg.setText(label[2] + " : " + values[1]);
                    break;
                case "EMAIL":
                    tvMailbox.setVisibility(View.VISIBLE);
                    tvMailbox.setText(label[4] + " : " + values[1]);
                    break;
            }
        }
    }

    @Override
    protected void setListener() {
        findViewById(R.id.lin_back).setOnClickListener(view -> onBackPressed());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBus(EventBusBean bean) {
        // Any tag ending with this suffix matches. All other events are ignored.
        if (bean.getTag().endsWith("EVENTBUS_AD_LOAD_SUCCESS_SCALE_RESULT")) {
            View t = (View) bean.getT();
            // Clearing first keeps only the newest ad view in the container.
            adContainer.removeAllViews();
            adContainer.addView(t);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
