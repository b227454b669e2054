/*
 * Asks the server for update information and passes the returned UpdateBean to the view on the
 * main thread, making the request on an IO thread and registering its disposable through
 * addSubscribe.
 */
package com.ellano.qrcodeapp.presenter;

import com.ellano.chflibrary.base.BasePresenter;
import com.ellano.chflibrary.utlis.BaseBean;
import com.ellano.qrcodeapp.api.RetrofitServiceManager;
import com.ellano.qrcodeapp.bean.UpdateBean;
import com.ellano.qrcodeapp.contract.UpdateContract;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class UpdatePresenter extends BasePresenter<UpdateContract.IUpdateViewListener> implements UpdateContract.IUpdatePresenterListener {


    @Override
    public void update() {
        RetrofitServiceManager.getInstance().getApi().update("", "V4.Update.Index")

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<UpdateBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }

                    @Override
                    public void onNext(BaseBean<UpdateBean> updateBeanBaseBean) {
                        // Only a ret of 200 reaches the view, and the payload is passed on
                        // unchecked, so deciding whether an update is needed is left to the view.
                        if (updateBeanBaseBean.getRet() == 200) {
                            mViewLister.sucess(updateBeanBaseBean.getDataBean());
                        } else {
                            showExceptionMsg(updateBeanBaseBean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request is only printed and the view gets no callback, so the
                        // view must not wait on one to proceed.
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
