/*
 * Hosts a help WebView loaded from the API base URL and offers a QQ chat link and a feedback
 * screen. setData asks CustomerServicePresenter for the QQ number, which arrives later through
 * sucess and is stored for the contact button. Back presses, from both the key listener and
 * onBackPressed, first walk the WebView history before leaving the screen.
 */
package com.ellano.qrcodeapp.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ellano.chflibrary.base.BaseMVPActivity;
import com.ellano.qrcodeapp.Const;
import com.ellano.qrcodeapp.R;
import com.ellano.qrcodeapp.api.RetrofitServiceManager;
import com.ellano.qrcodeapp.contract.HelpContract;
import com.ellano.qrcodeapp.presenter.CustomerServicePresenter;

/**
 * 客户服务--》帮助
 */
public class HelpActivity extends BaseMVPActivity<CustomerServicePresenter> implements HelpContract.IViewListener {

    private WebView webView;
    /**
     * Null until the presenter calls sucess, so the QQ link uses whatever value has arrived by the
     * time the button is tapped.
     */
    private String qqNum;
    @Override
    protected int getContainerId() {

        return R.layout.ac_help;
    }

    @Override
    protected void initView() {
        TextView title = (TextView) findViewById(R.id.tv_actionbar_title);
        title.setText(R.string.label_help);
        webView = (WebView) findViewById(R.id.webview_help);
    }


    @Override
    public void onResume() {
        // WebView timers and state resume before super.onResume, mirroring onPause, which pauses
        // them after super.onPause.
        if (webView != null) {
            webView.resumeTimers();
            webView.onResume();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        hideLoadingView();
        if (webView != null) {
            webView.pauseTimers();
            // The page reloads on every pause, so returning to the screen shows a freshly loaded
            // copy of the current page.
            webView.reload();
            webView.onPause();
        }
    }

    @Override
    protected void setData() {
        mPresenter.getQqNum();
        WebSettings setting = webView.getSettings();

        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//单列显示。
        setting.setJavaScriptEnabled(true);//支持js活动
        setting.setMediaPlaybackRequiresUserGesture(false);
        setting.setDomStorageEnabled(true);
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        setting.setBuiltInZoomControls(false);
        setting.setSupportZoom(false);
        webView.setWebViewClient(new MyWebViewClient());
        //返回键优先回退网页
        webView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returns true only when a back key-down was consumed by WebView history;
                // otherwise the event falls through to normal back handling.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (webView.canGoBack()) {
                            webView.goBack();//返回上一个页面
                            return true;
                        }
                    }
                }
                return false;
            }
        });

        webView.loadUrl(System.getProperty(RetrofitServiceManager.BASE_URL_PROPERTY, "http://api.example/index.php/") + "?service=V4.Help.Index");
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void setListener() {
        //返回
        findViewById(R.id.lin_back).setOnClickListener(view -> {
            onBackPressed();
        });
        //联系QQ
        findViewById(R.id.tv_contact_qq).setOnClickListener(view -> {
            try {
                String url = Const.ADD_QQ_FEED_BACK_LINK + qqNum;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {
                // Also catches the exception startActivity throws when no installed app handles
                // the mqqwpa scheme, turning it into the install-QQ prompt.
                showToast(getString(R.string.label_please_check_install_qq));
            }
        });
        //意见反馈
        findViewById(R.id.tv_feedback).setOnClickListener(view -> {
            Intent intent = new Intent(this, FeedbackActivity.class);
            startActivity(intent);
        });
    }

    @Override
    protected CustomerServicePresenter initPresenter() {
        return new CustomerServicePresenter();
    }

    @Override
    public void sucess(String qq) {
        qqNum = qq;
    }

    private class MyWebViewClient extends WebViewClient {


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Both branches return true, so the WebView never loads the link on its own. API 24
            // and above load it inside this view, while older versions hand it to an external
            // browser.
            if (Build.VERSION.SDK_INT >= 24) {
                //在当前WebView中打开
                view.loadUrl(url);
            } else {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                startActivity(intent);//用手机其他浏览器打开链接
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);
        }
    }
}
