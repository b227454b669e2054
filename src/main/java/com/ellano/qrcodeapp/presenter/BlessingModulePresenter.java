/*
 * Fetches the list of blessing modules for the given id and hands it to the view through sucess. A
 * ret of 200 passes the list, and other rets go to showExceptionMsg without a view callback. A
 * transport error calls sucess(null), so the view must accept a null list.
 */
package com.ellano.qrcodeapp.presenter;

import com.ellano.chflibrary.base.BasePresenter;
import com.ellano.chflibrary.utlis.BaseBean;
import com.ellano.chflibrary.utlis.DebugUtil;
import com.ellano.qrcodeapp.api.RetrofitServiceManager;
import com.ellano.qrcodeapp.bean.BlessModuleBean;
import com.ellano.qrcodeapp.contract.BlessingModuleContract;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class BlessingModulePresenter extends BasePresenter<BlessingModuleContract.IViewListener> implements BlessingModuleContract.IPresenterListener {
    @Override
    public void request(int id) {
        // id + "" turns the int into its decimal string, so 12 becomes "12", the string form this
        // API call takes.
        RetrofitServiceManager.getInstance().getApi().getExpressList("", "V4.Qrexpress.QrExpressList", id + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<List<BlessModuleBean>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }

                    @Override
                    public void onNext(BaseBean<List<BlessModuleBean>> baseBean) {
                        hideLoading();
                        if (baseBean.getRet() == 200) {
                            mViewLister.sucess(baseBean.getDataBean());
                        } else {
                            showExceptionMsg(baseBean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mViewLister.sucess(null);
                        hideLoading();
                        DebugUtil.debug(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        // Loading is hidden on every outcome, even though request never shows it.
                        hideLoading();
                    }
                });
    }
}
