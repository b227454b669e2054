/*
 * Fetches the data's qq value and hands it to the view through sucess, registering the call's
 * Disposable with the base presenter.
 */
package com.ellano.qrcodeapp.presenter;

import com.ellano.chflibrary.base.BasePresenter;
import com.ellano.chflibrary.utlis.BaseBean;
import com.ellano.chflibrary.utlis.DebugUtil;
import com.ellano.qrcodeapp.api.RetrofitServiceManager;
import com.ellano.qrcodeapp.bean.FlagBean;
import com.ellano.qrcodeapp.contract.HelpContract;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class CustomerServicePresenter extends BasePresenter<HelpContract.IViewListener> implements HelpContract.IPresenterListener {

    @Override
    public void getQqNum() {
        // Loading is shown here. On ret 200 it stays up through sucess and is only hidden in
        // onComplete. A non-200 ret hides it right after showExceptionMsg, and a transport error
        // hides it in onError.
        showLoading();
        RetrofitServiceManager.getInstance().getApi()
                .getQQNum("", "V4.Qq.Index")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<FlagBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }

                    @Override
                    public void onNext(BaseBean<FlagBean> baseBean) {
                        if (baseBean.getRet() == 200) {
                            mViewLister.sucess(baseBean.getDataBean().getQq());
                        } else {
                            showExceptionMsg(baseBean.getMsg());
                            hideLoading();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport errors are only logged, and the view gets no callback.
                        hideLoading();
                        DebugUtil.debug(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                    }
                });
    }
}
