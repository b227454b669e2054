/*
 * Shows a web page whose URL comes from an intent extra, inside a WebView with JavaScript and DOM
 * storage enabled. The page's title is shown in the action bar, and its load progress drives
 * pbProgress. Back presses move through the page's history before leaving the screen. Downloads
 * are split by file name: ".apk" files go to UpdateApkUtils and are saved in the app cache
 * directory, while other files go to DownLoadFileUtil behind a loading view. Completion of the
 * other files arrives as an EventBus event handled in getBitmap. onResume and onPause reload the
 * page and toggle media autoplay and WebView timers.
 */
package com.ellano.qrcodeapp.activity;

import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ellano.chflibrary.base.BaseActivity;
import com.ellano.chflibrary.bean.EventBusBean;
import com.ellano.qrcodeapp.App;
import com.ellano.qrcodeapp.R;
import com.ellano.qrcodeapp.utils.DownLoadFileUtil;
import com.ellano.qrcodeapp.utils.UpdateApkUtils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WebViewActivity extends BaseActivity {
    /**
     * Intent extra holding the display mode. Its value is compared with MODULE_SHOW.
     */
    public static final String INTENT_KEY_WEBVIEW_TYPE = "INTENT_KEY_WEBVIEW_TYPE";
    /**
     * Intent extra holding the address to load. Callers are expected to always supply it.
     */
    public static final String INTENT_KEY_WEBVIEW_URL = "INTENT_KEY_WEBVIEW_URL";
    /**
     * When the mode equals this value, the back button is hidden and the top bar is shown.
     */
    public static final int MODULE_SHOW = 100;
    private WebView webView;
    private String url;
    private TextView tvTitle;
    private String path;
    private String fileName;
    private int type;
    public ProgressBar pbProgress;


    public static final String TAG = "WebViewActivity";

    @Override
    protected void initView() {
        // Paired with the unregister call in onDestroy. Registering here lets getBitmap receive
        // download results.
        EventBus.getDefault().register(this);
        webView = (WebView) findViewById(R.id.webview);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        tvTitle = (TextView) findViewById(R.id.tv_actionbar_title);
        pbProgress = (ProgressBar) findViewById(R.id.pb_progress);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        webView.destroy();
        super.onDestroy();
    }

    @Override
    protected void setData() {

        url = getIntent().getStringExtra(INTENT_KEY_WEBVIEW_URL);
        // Defaults to 0, so the MODULE_SHOW layout change happens only when a caller sets the type
        // explicitly.
        type = getIntent().getIntExtra(INTENT_KEY_WEBVIEW_TYPE, 0);
        if (url.length() < 8) {
            showToast("无效网址:" + url);
        }
        if (MODULE_SHOW == type) {
            findViewById(R.id.lin_back).setVisibility(View.GONE);
            findViewById(R.id.ly_top_bar).setVisibility(View.VISIBLE);
        }
        // setMixedContentMode exists only from API level 21, so older devices keep the default
        // behaviour.
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        WebSettings webSettings = webView.getSettings();
        //让webView只支持一列
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //支持js必须打开
        webSettings.setJavaScriptEnabled(true);
        //设置缩放按钮
        webSettings.setBuiltInZoomControls(false);
        //设置是否支持缩放
        webSettings.setSupportZoom(false);
        //打开DOM存储提供JS调用
        webSettings.setDomStorageEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new MyWebChomeClient());
        webView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 当用户按下了键盘，并且当前是KEYCODE_BACK键
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    // The back key is consumed only when there is page history to go back to.
                    // Returning false lets the activity handle it and close.
                    if (webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                }
                return false;
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Follows the same rule as the key listener, so the on-screen back button also moves
        // through the page history first.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    protected void setListener() {
        findViewById(R.id.lin_back).setOnClickListener((v) -> onBackPressed());
        webView.setDownloadListener(new DownloadListener() {


            @Override
            public void onDownloadStart(String fUrl, String s1, String s2, String s3, long l) {
                // The name keeps its leading slash because substring starts at the last "/". For
                // example, ".../files/b.apk" gives "/b.apk", and the path becomes the cache
                // directory followed by "/b.apk".
                fileName = fUrl.substring(fUrl.lastIndexOf("/"), fUrl.length());
                if (fileName.endsWith(".apk")) {
                    path = App.getInstance().getCacheDir().getAbsolutePath() + fileName;
                    UpdateApkUtils.getInstance().downLoadApk(WebViewActivity.this, fUrl, path);
                } else {
                    // This loading view is hidden again in getBitmap when the download finishes,
                    // or in onPause.
                    showDefLoadingView("正在下载...");
                    DownLoadFileUtil.downLoad(WebViewActivity.this, fUrl, fileName, TAG);
                }
            }
        });

        // 拦截长按事件
        webView.setOnLongClickListener(view -> true);
    }

    //下载完成通知
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getBitmap(EventBusBean postBean) {
        // Handles only tags that end with this suffix. The payload is cast to File, and the toast
        // appears only when it is non-null.
        if (postBean.getTag().endsWith("EVENTBUS_POST_KEY_WEBVIEW")) {
            hideLoadingView();
            File path = (File) postBean.getT();
            if (path != null) {
                showToast("已下载文件到" + path.getPath());
            }
        }
    }

    public class MyWebChomeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden. Below 100 it is updated and made visible again, so each
            // new page load shows it once more.
            if (newProgress == 100) {
                if (pbProgress != null) {
                    pbProgress.setVisibility(View.GONE);
                }
            } else {
                if (pbProgress != null) {
                    pbProgress.setProgress(newProgress);
                    pbProgress.setVisibility(View.VISIBLE);
                }
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            tvTitle.setText(title);
        }
    }

    // 设置不用系统浏览器打来网址
    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false keeps every link inside this WebView instead of handing it to
            // another app.
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }


    public void goBack(View view) {
        // Acts only when the clicked view has the id tv_back.
        if (view.getId() == R.id.tv_back) {
            finish();
        }
    }


    public void goNext(View view) {
        if (view.getId() == R.id.btn_next) {
            // RESULT_OK reaches the calling activity only if it started this screen for a result.
            setResult(RESULT_OK);
            finish();
        }
    }


    @Override
    public void onResume() {
        if (webView != null) {
            // Allows autoplay while the screen is visible. Each resume also reloads the page and
            // restarts the timers that onPause stopped.
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
            webView.reload();
            webView.resumeTimers();
            webView.onResume();
        }
        super.onResume();
        //只需要赋权一次
        if (!UpdateApkUtils.isInstall) {
            UpdateApkUtils.getInstance().setInstallPermission();
            UpdateApkUtils.isInstall = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears any download loading view so it does not stay on screen when the user returns.
        hideLoadingView();
        if (webView != null) {
            webView.getSettings().setMediaPlaybackRequiresUserGesture(true);
            webView.reload();
            // pauseTimers pauses JavaScript timers for every WebView in the process, not just this
            // one. That is why onResume resumes them.
            webView.pauseTimers();
            webView.onPause();
        }
    }

    @Override
    protected int getContainerId() {
        return R.layout.ac_webview_layout;
    }


}
