/*
 * Shows the app version and cache size, clears the cache, opens the agreement and privacy pages in
 * WebViewActivity, and checks for updates. Tapping check update calls UpdatePresenter.update,
 * which reports back through sucess. A newer build opens UpdateDialogUtil, whose confirm callback
 * downloads the APK through UpdateApkUtils. Separately, onResume asks UpdateApkUtils for install
 * permission, guarded by its static isInstall flag.
 */
package com.ellano.qrcodeapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ellano.chflibrary.base.BaseMVPActivity;
import com.ellano.chflibrary.utlis.DateCleanManger;
import com.ellano.chflibrary.utlis.ToastUtils;
import com.ellano.qrcodeapp.App;
import com.ellano.qrcodeapp.R;
import com.ellano.qrcodeapp.bean.UpdateBean;
import com.ellano.qrcodeapp.contract.IDialogOnSureItem;
import com.ellano.qrcodeapp.contract.UpdateContract;
import com.ellano.qrcodeapp.dialog.UpdateDialogUtil;
import com.ellano.qrcodeapp.presenter.UpdatePresenter;
import com.ellano.qrcodeapp.utils.AppInfoUtils;
import com.ellano.qrcodeapp.utils.UpdateApkUtils;

import java.lang.ref.WeakReference;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseMVPActivity<UpdatePresenter> implements UpdateContract.IUpdateViewListener {

    private static final String TAG = "AboutUsActivity";


    private TextView tvCacheSize;//显示cache大小

    private  WeakReference<Activity> weakReference;

    @Override
    protected int getContainerId() {
        return R.layout.ac_about_us_layout;
    }

    /**
     * Counts logo taps. It resets to 0 after the toast, so the channel appears again every 30
     * taps.
     */
    int clickTimes = 0;

    @Override
    protected void initView() {
        weakReference = new WeakReference<>(this);
        TextView tvVersion = (TextView) findViewById(R.id.tv_version);
        tvVersion.setText(getString(R.string.label_current_version) + AppInfoUtils.getVersionName());
        tvCacheSize = (TextView) findViewById(R.id.tv_cache_size);
        try {
            // Size computation may throw. The exception is only printed, so the label keeps its
            // layout text and the screen still opens.
            tvCacheSize.setText(DateCleanManger.getTotalCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 连续点击logo 30次显示渠道号
        findViewById(R.id.iv_logo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickTimes++;
                if (clickTimes >= 30) {
                    ToastUtils.showToast("" + App.CHANNEL_ID);
                    clickTimes = 0;
                }
            }
        });
    }


    @Override
    protected void setListener() {
        //返回
        findViewById(R.id.lin_back).setOnClickListener(view -> {
            onBackPressed();
        });
        //清理Cache
        findViewById(R.id.tv_clear_cache).setOnClickListener(v -> {
            // Clearing runs synchronously on the UI thread between showLoading and hideLoading.
            // The success toast shows even when the catch block ran.
            showLoading();
            try {
                DateCleanManger.clearAllCache(this);
                // The label is recomputed after clearing rather than set to a fixed value, so it
                // shows whatever the size calculation now returns.
                tvCacheSize.setText(DateCleanManger.getTotalCacheSize(this));
            } catch (Exception e) {
                e.printStackTrace();
            }
            hideLoading();
            ToastUtils.showToast(getString(R.string.label_already_clear_cache));
        });
        //检查更新
        findViewById(R.id.tv_check_update).setOnClickListener(v -> mPresenter.update());
        //用户协议
        findViewById(R.id.tv_user_xieyi).setOnClickListener(v -> {
            String url;
            // Channel checks use contains. So "xiaomi_store" gets the vivo agreement page here,
            // while the privacy handler below sends it to a different page than vivo or oppo.
            if (App.CHANNEL_ID != null && (App.CHANNEL_ID.contains("vivo") || App.CHANNEL_ID.contains("oppo") || App.CHANNEL_ID.contains("xiaomi"))) {
                url = "http://api.example/yinsi/vivo/agreement.html";
            } else {
                url = "http://api.example/yinsi/agreement.html";
            }
            Intent intent = new Intent();
            intent.setClass(this, WebViewActivity.class);
            intent.putExtra("INTENT_KEY_WEBVIEW_URL", url);
            startActivity(intent);
        });
        //隐私政策
        findViewById(R.id.tv_yinsi_police).setOnClickListener(view -> {
            // This default page is used when the channel is null or matches none of the names
            // below.
            String url = "http://api.example/yinsi/explain.html";
            if (App.CHANNEL_ID != null) {
                if (App.CHANNEL_ID.contains("vivo") || App.CHANNEL_ID.contains("oppo")) {
                    url = "https://www.site.example/yinsi/vivo/explain.html";
                } else if (App.CHANNEL_ID.contains("xiaomi")) {
                    url = "https://www.site.example/yinsi/explain.html";
                }
            }
            Intent mIntent = new Intent();
            mIntent.setClass(this, WebViewActivity.class);
            mIntent.putExtra("INTENT_KEY_WEBVIEW_URL", url);
            startActivity(mIntent);
        });
    }

    @Override
    protected void setData() {

    }

    @Override
    protected UpdatePresenter initPresenter() {
        return new UpdatePresenter();
    }

    @Override
    public void sucess(UpdateBean data) {

        // Type 0 and a finishing activity both lead to the new-version toast, so no dialog is
        // attached to a closing window.
        if (data.getType() == 0 || isFinishing()) {
            showToast(getString(R.string.label_new_version));
        } else {
            UpdateDialogUtil.showDialog(AboutUsActivity.this, data, 0);
            UpdateDialogUtil.setiDialogOnSureItem(new IDialogOnSureItem() {
                @Override
                public void sure() {
                    // For example, newcode 384 gives <cacheDir>/384_qrcode.apk, so each version
                    // downloads to its own file name.
                    String savePath = App.getInstance().getCacheDir().getAbsolutePath() + "/" + data.getNewcode() + "_qrcode.apk";
                    UpdateApkUtils.getInstance().downLoadApk(AboutUsActivity.this, data.getUrl(), savePath);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The static flag is set right after the call, so later resumes skip the permission
        // request while it stays true.
        if (!UpdateApkUtils.isInstall) {
            UpdateApkUtils.getInstance().setInstallPermission();
            UpdateApkUtils.isInstall = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


    }
}
