/*
 * Measures the offset between the server and device clocks, stores it, then tells the view. The
 * request runs on an IO thread, its result is handled on the main thread, and the disposable is
 * registered through addSubscribe.
 */
package com.ellano.qrcodeapp.presenter;

import com.ellano.chflibrary.base.BasePresenter;
import com.ellano.chflibrary.utlis.BaseBean;
import com.ellano.chflibrary.utlis.DebugUtil;
import com.ellano.chflibrary.utlis.SharedPreferManager;
import com.ellano.qrcodeapp.api.RetrofitServiceManager;
import com.ellano.qrcodeapp.bean.SystemTime;
import com.ellano.qrcodeapp.contract.GuideContract;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class SystimePresenter extends BasePresenter<GuideContract.IViewListener> implements GuideContract.IPresenterListener{

    @Override
    public void getSystime() {
        RetrofitServiceManager.getInstance().getApi().getSystime("", "V4.Time.Index")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<SystemTime>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }

                    @Override
                    public void onNext(BaseBean<SystemTime> systemTime) {
                        if (systemTime.getRet() == 200) {
                            // The offset is server seconds minus local seconds: a server time of
                            // 500 with a local clock of 497250 ms gives 500 - 497 = 3, stored
                            // under the same "timestamp-d" key that SplashPresenter writes.
                            long diff = systemTime.getDataBean().getTime() - (System.currentTimeMillis() / 1000);
                            SharedPreferManager.getInstance().putLong("timestamp-d", diff);
                            mViewLister.sucess();
                        } else {
                            // Failures never reach the view: a non-200 reply only shows the
                            // message and an error is only logged, so sucess is the view's sole
                            // callback.
                            showExceptionMsg(systemTime.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        DebugUtil.debug(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
