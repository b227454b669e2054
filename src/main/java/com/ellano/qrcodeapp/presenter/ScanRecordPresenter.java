/*
 * Saves one scanned result to the server and reports the outcome to the scan view. addScanRecord
 * shows the loading indicator and sends the content under the AddScanRecord service on the IO
 * scheduler. It handles the reply on the main thread: ret 200 passes the returned flag to sucess,
 * and any other code shows the server message. A transport failure is only written to the debug
 * log.
 */
package com.ellano.qrcodeapp.presenter;

import com.ellano.chflibrary.base.BasePresenter;
import com.ellano.chflibrary.utlis.BaseBean;
import com.ellano.chflibrary.utlis.DebugUtil;
import com.ellano.qrcodeapp.api.RetrofitServiceManager;
import com.ellano.qrcodeapp.bean.FlagBean;
import com.ellano.qrcodeapp.contract.ScanContract;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ScanRecordPresenter extends BasePresenter<ScanContract.IViewListener> implements ScanContract.IPresenterListener {

    @Override
    public void addScanRecord(String content) {
        showLoading();
        RetrofitServiceManager.getInstance().getApi().createScanRecord("", "V4.Qrscan.AddScanRecord", content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<FlagBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }

                    @Override
                    public void onNext(BaseBean<FlagBean> flagBeanBaseBean) {
                        // The indicator is hidden before the ret check, so it clears for both
                        // outcomes; onComplete hides it again.
                        hideLoading();
                        if (flagBeanBaseBean.getRet() == 200) {
                            mViewLister.sucess(flagBeanBaseBean.getDataBean().isFlag());
                        } else {
                            showExceptionMsg(flagBeanBaseBean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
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
