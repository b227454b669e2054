/*
 * Runs the login screen, where a user signs in either with a phone number and SMS code or through
 * the share SDK's WEIXIN or QQ authorization. Click handlers check the input and the agreement
 * checkbox, then hand off to the LoginPresenter, which reports back through getCodeSucess and
 * loginSucess. Social login goes through mShareAPI and returns user data to umAuthListener, which
 * calls the presenter's authLogin. Activity results must be forwarded to the SDK in
 * onActivityResult, or the authorization callbacks never arrive. A successful login saves the
 * user, posts a LOGIN_STATE_CHANGE event, sets RESULT_OK and closes the screen.
 */
package com.ellano.qrcodeapp.activity;

import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tencent.tauth.Tencent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.ellano.chflibrary.base.BaseMVPActivity;
import com.ellano.chflibrary.bean.EventBusBean;
import com.ellano.chflibrary.utlis.DecorUtils;
import com.ellano.chflibrary.utlis.StringUtil;
import com.ellano.chflibrary.utlis.ToastUtils;
import com.ellano.chflibrary.view.CountDownTextView;
import com.ellano.qrcodeapp.R;
import com.ellano.qrcodeapp.bean.UserInfoBean;
import com.ellano.qrcodeapp.contract.LoginContract;
import com.ellano.qrcodeapp.data.UserData;
import com.ellano.qrcodeapp.presenter.LoginPresenter;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends BaseMVPActivity<LoginPresenter> implements LoginContract.ILoginViewListener {
    private static final String TAG = "LoginActivity";
    private EditText etPhone, etCode;
    private Button btnLogin;
    private CountDownTextView tvGetCode;
    private LinearLayout backLinear;
    private CheckBox cbPrivacy;

    /**
     * Created and configured in setData. Both social-login click handlers use it, so setData has
     * to run before a click can happen.
     */
    private UMShareAPI mShareAPI;

    @Override
    protected LoginPresenter initPresenter() {
        return new LoginPresenter();
    }

    @Override
    protected int getContainerId() {
        return R.layout.ac_login;
    }

    @Override
    protected void initView() {
        etPhone = findViewById(R.id.et_input_name);
        etCode = findViewById(R.id.et_input_code);
        tvGetCode = findViewById(R.id.tv_getcode);
        btnLogin = findViewById(R.id.btn_login);
        backLinear = findViewById(R.id.lin_back);
        cbPrivacy = findViewById(R.id.cb_privacy);


        // The layout is drawn edge to edge, so the back row is padded down by the status bar
        // height plus 20 px to keep it out from under the status bar.
        DecorUtils.fullScreen(this,false);
        int height = DecorUtils.getStatusBarHeight(this);
        backLinear.setPadding(0,height + 20,0,0);
    }

    @Override
    protected void setData() {
        mShareAPI = UMShareAPI.get(this);
        UMShareConfig umShareConfig = new UMShareConfig();
        // Makes the SDK run authorization before it fetches platform user info, so getPlatformInfo
        // always goes through the auth flow.
        umShareConfig.isNeedAuthOnGetUserInfo(true);
        mShareAPI.setShareConfig(umShareConfig);
    }

    @Override
    protected void setListener() {

        // The checks run in this order: phone empty, phone shorter than 11 trimmed characters,
        // code empty, agreement unchecked. The first one that fails shows its message and stops
        // the login.
        btnLogin.setOnClickListener(v -> {
            if (StringUtil.isEmpty(etPhone)) {
                showToast(getString(R.string.label_please_input_phone));
                return;
            } else if (etPhone.getText().toString().trim().length() < 11) {
                showToast(getString(R.string.label_please_input_incorret_phone));
                return;
            }

            if (StringUtil.isEmpty(etCode)) {
                showToast(getString(R.string.label_please_input_code));
                return;
            }

            if (!cbPrivacy.isChecked()) {
                ToastUtils.showToast("您好，请您勾选同意下方的协议，才可登录哦～");
                return;
            }

            // The code is sent as an int, so leading zeros are lost ("0123" becomes 123). Text
            // that is not a number makes parseInt throw before the presenter is called.
            mPresenter.login(etPhone.getText().toString(), Integer.parseInt(etCode.getText().toString()));
        });

        // The agreement and policy links both open WebViewActivity and pass the page address under
        // the extra key that activity reads.
        findViewById(R.id.tv_yhxy).setOnClickListener(view->{
            Intent intent = new Intent();
            intent.setClass(LoginActivity.this, WebViewActivity.class);
            intent.putExtra("INTENT_KEY_WEBVIEW_URL","http://app.example/yinsi/agreement.html");
            startActivity(intent);
        });

        findViewById(R.id.tv_yszc).setOnClickListener(view->{
            Intent intent = new Intent();
            intent.setClass(LoginActivity.this, WebViewActivity.class);
            intent.putExtra("INTENT_KEY_WEBVIEW_URL","http://app.example/yinsi/explain.html");
            startActivity(intent);
        });

        // Social login only starts once the agreement box is ticked. The result comes back
        // asynchronously through umAuthListener.
        findViewById(R.id.iv_wechat).setOnClickListener(view->{
            if (cbPrivacy.isChecked()) {
                mShareAPI.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN, umAuthListener);
            } else {
                ToastUtils.showToast("您好，请您勾选同意上方的协议，才可登录哦～");
            }
        });

        findViewById(R.id.iv_qq).setOnClickListener(view->{
            if (cbPrivacy.isChecked()) {
                // The QQ path sets the Tencent permission flag before the request, after the user
                // has already agreed through the checkbox.
                Tencent.setIsPermissionGranted(true);
                mShareAPI.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.QQ, umAuthListener);
            } else {
                ToastUtils.showToast("您好，请您勾选同意上方的协议，才可登录哦～");
            }
        });

        findViewById(R.id.iv_edittext_del).setOnClickListener(view->{
            etPhone.setText("");
        });

        backLinear.setOnClickListener(v -> onBackPressed());

        // Uses the same phone checks as login but does not require the agreement box. The
        // countdown starts later, in getCodeSucess, and only if the send succeeded.
        tvGetCode.setOnClickListener(v -> {
            if (StringUtil.isEmpty(etPhone)) {
                showToast(getString(R.string.label_please_input_phone));
                return;
            } else if (etPhone.getText().toString().trim().length() < 11) {
                showToast(getString(R.string.label_please_input_incorret_phone));
                return;
            }
            mPresenter.getCode(etPhone.getText().toString());
        });
        tvGetCode.setOnCountDownListener(new CountDownTextView.OnCountDownListener() {
            @Override
            public void onBefore() {
                // This callback checks only that the phone field is non-empty, not its length,
                // before it asks the presenter for a code.
                if (StringUtil.isEmpty(etPhone)) {
                    showToast(getString(R.string.label_please_input_phone));
                    return;
                }
                mPresenter.getCode(etPhone.getText().toString());
            }

            @Override
            public void onProgress(long i) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void cancel() {

            }
        });

    }

    /**
     * Turns the SDK's returned map into an authLogin call using the keys "uid", "name" and
     * "iconurl". A missing key is passed on as null. Any "session" substring is removed from the
     * platform name before it is sent.
     */
    UMAuthListener umAuthListener = new UMAuthListener() {
        /**
         * @desc 授权开始的回调
         * @param platform 平台名称
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        /**
         * @desc 授权成功的回调
         * @param platform 平台名称
         * @param action 行为序号
         * @param data 用户资料返回
         */
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            if (mPresenter!= null && data != null && platform !=null){
                mPresenter.authLogin(data.get("uid"),data.get("name"),data.get("iconurl"),platform.getName().replace("session",""));
            }
        }

        /**
         * @desc 授权失败的回调
         * @param platform 平台名称
         * @param action 行为序号
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            showToast("授权失败");
        }

        /**
         * @desc 授权取消的回调
         * @param platform 平台名称
         * @param action 行为序号
         */
        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            showToast("授权取消了");
        }

    };

    /**
     * Saves the user before posting the event, so listeners that read UserData see the new login.
     * RESULT_OK tells the caller that sign-in succeeded.
     */
    @Override
    public void loginSucess(UserInfoBean data) {
        showToast(getString(R.string.label_login_success));
        UserData.saveUser(data);
        EventBus.getDefault().post(new EventBusBean("LOGIN_STATE_CHANGE", "login"));
        setResult(RESULT_OK);
        finish();

    }

    @Override
    public void getCodeSucess(Boolean data) {
        // A true result starts a 60-second countdown on the code button. A false result only shows
        // the failure message and leaves the button usable.
        if (data) {
            tvGetCode.start(60);
            showToast(getString(R.string.label_sended));
        } else {
            showToast(getString(R.string.label_send_defeate));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK finishes authorization from the result of the activity it launched, so
        // this forward is what triggers umAuthListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
