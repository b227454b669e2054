/*
 * Loads three things for the Mine view, each through its own request: the current user info, a QQ
 * group entry and a list of apps. Every call runs on the IO scheduler, delivers on the main thread
 * and registers its Disposable through addSubscribe. None of them shows a loading indicator. User
 * info and QQ group report non-200 codes as messages, while the app list drops them silently.
 */
package com.ellano.qrcodeapp.presenter;

import com.ellano.chflibrary.base.BasePresenter;
import com.ellano.chflibrary.utlis.BaseBean;
import com.ellano.chflibrary.utlis.DebugUtil;
import com.ellano.qrcodeapp.api.RetrofitServiceManager;
import com.ellano.qrcodeapp.bean.AppBean;
import com.ellano.qrcodeapp.bean.QQGroupBean;
import com.ellano.qrcodeapp.bean.UserInfoBean;
import com.ellano.qrcodeapp.contract.MineContract;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class MinePresenter extends BasePresenter<MineContract.IViewListener> implements MineContract.IPresenterListener {

    @Override
    public void getUserInfo() {
        // Takes no user argument; the request carries only the empty string and the fixed method
        // name.
        RetrofitServiceManager.getInstance()
                .getApi()
                .getUserInfo("", "V4.Usercenter.GetUserInfo")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<UserInfoBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }

                    @Override
                    public void onNext(BaseBean<UserInfoBean> baseBean) {
                        // With ret 200 the UserInfoBean goes to the view; otherwise the server's
                        // msg is shown.
                        if (baseBean.getRet() == 200) {
                            mViewLister.getUserInfoSuccess(baseBean.getDataBean());
                        } else {
                            showExceptionMsg(baseBean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are logged only, and the view receives no callback.
                        DebugUtil.debug(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void getQQGroup() {
        RetrofitServiceManager.getInstance()
                .getApi()
                .getQQGroup("", "V4.Qq.QqGroup")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<QQGroupBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }

                    @Override
                    public void onNext(BaseBean<QQGroupBean> qqGroupBeanBaseBean) {
                        // Uses the same success and failure split as getUserInfo: with 200 the
                        // QQGroupBean goes to the view, otherwise the msg is shown.
                        if (qqGroupBeanBaseBean.getRet() == 200) {
                            mViewLister.getQQGroupSuccess(qqGroupBeanBaseBean.getDataBean());
                        } else {
                            showExceptionMsg(qqGroupBeanBaseBean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are logged only, with no view callback.
                        DebugUtil.debug(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void getApp() {
        // getApp takes no arguments at all, unlike the other calls, which pass an empty string and
        // a method name.
        RetrofitServiceManager.getInstance()
                .getApi()
                .getApp()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<List<AppBean>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }

                    @Override
                    public void onNext(BaseBean<List<AppBean>> listBaseBean) {
                        // Only ret 200 reaches the view; any other code is ignored without a
                        // message.
                        if (listBaseBean.getRet() == 200) {
                            mViewLister.getAppSuccess(listBaseBean.getDataBean());
                        }
                    }

                    // Errors are dropped entirely, not even logged.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
