/*
 * Drives sign-in in three ways: requesting a verification code for a phone number, logging in with
 * phone and code, and the OAuth login call. Both phone-based calls send the phone number with six
 * random digits appended, Base64-encoded. After either login call succeeds, oaidUpload posts the
 * stored OAID and then the view's loginSucess is called. All requests run on IO and report on the
 * main thread, and their Disposables go to addSubscribe.
 */
package com.ellano.qrcodeapp.presenter;

import com.ellano.chflibrary.base.BasePresenter;
import com.ellano.chflibrary.utlis.BaseBean;
import com.ellano.chflibrary.utlis.SharedPreferManager;
import com.ellano.qrcodeapp.api.RetrofitServiceManager;
import com.ellano.qrcodeapp.bean.FlagBean;
import com.ellano.qrcodeapp.bean.UserInfoBean;
import com.ellano.qrcodeapp.contract.LoginContract;
import com.ellano.qrcodeapp.utils.Base64Utils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Random;

public class LoginPresenter extends BasePresenter<LoginContract.ILoginViewListener> implements
        LoginContract.ILoginPresenterListener {
    @Override
    public void getCode(String phone) {
        showLoading();
        // Builds a six-character suffix: the loop runs for i = 0 through 5 and appends one digit
        // from 0 to 9 each time. Because it is string concatenation, leading zeros survive, e.g.
        // "038215".
        Random rand = new Random();
        String str = "";
        for (int i = 0; i <= 5; i++) {
            str += rand.nextInt(10);
        }
        // Phone and suffix are joined before encoding, so an 11-digit phone plus six digits gives
        // a 17-character string, whose bytes in the platform default charset are Base64-encoded.
        RetrofitServiceManager.getInstance().getApi()
                .getCode("", "V4.User.GetCode",
                        Base64Utils.encode((phone + str).getBytes()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<FlagBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }

                    @Override
                    public void onNext(BaseBean<FlagBean> baseBean) {
                        hideLoading();
                        if (baseBean.getRet() == 200) {
                            // The view receives only the flag from the response's FlagBean.
                            mViewLister.getCodeSucess(baseBean.getDataBean().isFlag());
                        } else {
                            showExceptionMsg(baseBean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are printed and the indicator is hidden; the view gets no
                        // callback.
                        e.printStackTrace();
                        hideLoading();
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                    }
                });
    }

    @Override
    public void login(String phone, int code) {
        showLoading();
        // Builds the same kind of six-digit suffix as getCode, generated afresh, so the encoded
        // phone differs between calls even for the same number.
        Random rand = new Random();
        String str = "";
        for (int i = 0; i <= 5; i++) {
            str += rand.nextInt(10);
        }
        // The code is sent as an int next to the encoded phone.
        RetrofitServiceManager.getInstance().getApi()
                .login("", "V4.User.UserLogin",
                        Base64Utils.encode((phone + str).getBytes()), code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<UserInfoBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }

                    @Override
                    public void onNext(BaseBean<UserInfoBean> baseBean) {
                        hideLoading();
                        if (baseBean.getRet() == 200) {
                            // The upload is started before notifying the view. It runs
                            // asynchronously and its outcome is ignored, so it does not delay or
                            // block loginSucess.
                            oaidUpload();
                            mViewLister.loginSucess(baseBean.getDataBean());
                        } else {
                            showExceptionMsg(baseBean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        hideLoading();
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                    }
                });
    }

    @Override
    public void authLogin(String access_token, String face, String from, String open_id) {
        showLoading();
        // The four arguments are passed unchanged, with no encoding or random suffix.
        RetrofitServiceManager.getInstance().getApi()
                .authLogin("", "V4.User.UserOauthLogin", access_token, face, from, open_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<UserInfoBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }

                    @Override
                    public void onNext(BaseBean<UserInfoBean> loginFBean) {
                        hideLoading();
                        if (loginFBean.getRet() == 200) {
                            oaidUpload();
                            mViewLister.loginSucess(loginFBean.getDataBean());
                        } else {
                            showExceptionMsg(loginFBean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures only hide the indicator; nothing is logged and the view is not
                        // told.
                        hideLoading();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void oaidUpload() {
        // Reads the OAID saved under "OAID_KEY", with "" as the fallback value.
        String oaid = SharedPreferManager.getInstance().getString("OAID_KEY","");
        // Sent with type 1; every callback is empty, so success and failure are both silent.
        RetrofitServiceManager.getInstance()
                .getApi()
                .oaidUpload("", "App.Attribution.Huichuan", oaid, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<Object>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }

                    @Override
                    public void onNext(BaseBean<Object> flagBeanBaseBean) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
