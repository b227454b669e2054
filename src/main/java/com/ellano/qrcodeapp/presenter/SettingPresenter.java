/*
 * Sends the logout request on an IO thread after showing a loading indicator, and reports the
 * server's flag back to the view on the main thread. The loader is hidden in onNext for a non-200
 * reply, in onError, and in onComplete once a reply has been handled.
 */
package com.ellano.qrcodeapp.presenter;

import com.ellano.chflibrary.base.BasePresenter;
import com.ellano.chflibrary.utlis.BaseBean;
import com.ellano.qrcodeapp.api.RetrofitServiceManager;
import com.ellano.qrcodeapp.bean.FlagBean;
import com.ellano.qrcodeapp.contract.CancellationContract;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class SettingPresenter extends BasePresenter<CancellationContract.IViewListener>implements CancellationContract.IPresenterListener {

    @Override
    public void cancellation() {
        showLoading();
        RetrofitServiceManager.getInstance().getApi().outLogin("", "V4.Usercenter.Logout")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<FlagBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }

                    @Override
                    public void onNext(BaseBean<FlagBean> dataBean) {
                        // A 200 reply forwards the payload's flag by calling isFlag() on it
                        // directly, so such a reply must carry a data body.
                        if(dataBean.getRet()==200){
                            mViewLister.sucess(dataBean.getDataBean().isFlag());
                        }else {
                            // Other codes pass the server message to showExceptionMsg and hide the
                            // loader at once, before onComplete runs.
                            showExceptionMsg(dataBean.getMsg());
                            hideLoading();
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
}
