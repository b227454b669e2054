/*
 * Issues the main screen's requests: loading an ad configuration per position into a shared map,
 * uploading an OAID with a caller-chosen type, checking for an app update, and measuring the clock
 * offset between server and device. Ad data comes from a separate manager,
 * AdRetrofitServiceManager; the other calls use RetrofitServiceManager. getAd and getSystime store
 * their results, in AdShowUtil.AdList and under "timestamp-d". They do not only pass them to the
 * view, so other code can read them later.
 */
package com.ellano.qrcodeapp.presenter;

import com.ellano.chflibrary.base.BasePresenter;
import com.ellano.chflibrary.utlis.BaseBean;
import com.ellano.chflibrary.utlis.DebugUtil;
import com.ellano.chflibrary.utlis.SharedPreferManager;
import com.ellano.qrcodeapp.activity.advideo.AdShowUtil;
import com.ellano.qrcodeapp.api.AdRetrofitServiceManager;
import com.ellano.qrcodeapp.api.RetrofitServiceManager;
import com.ellano.qrcodeapp.bean.BannerBean;
import com.ellano.qrcodeapp.bean.SystemTime;
import com.ellano.qrcodeapp.bean.UpdateBean;
import com.ellano.qrcodeapp.contract.MainActivityContract;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class MainActivityPresenter extends BasePresenter<MainActivityContract.IViewListener> implements
        MainActivityContract.IPresenterListener {
    @Override
    public void getAd(int pinid) {
        // pinid selects the ad position and is also the key under which the result is cached; the
        // other arguments, 1 and 0, are fixed.
        AdRetrofitServiceManager.getInstance()
                .getApi()
                .getBannerData("", "Api.Ad.index", 1, pinid, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<BannerBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }

                    @Override
                    public void onNext(BaseBean<BannerBean> baseBean) {
                        // Unlike the other calls, ret is not checked here. Only a null response or
                        // null data counts as a failure, and it is logged with the position.
                        if (baseBean == null || baseBean.getDataBean() == null) {
                            DebugUtil.debug("广告配置异常 position=" + pinid);
                        }else {
                            // Stores the BannerBean under pinid, replacing any earlier entry for
                            // the same position.
                            AdShowUtil.AdList.put(pinid,baseBean.getDataBean());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network errors are only logged; AdList keeps whatever it held before.
                        DebugUtil.debug(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void oaidUpload(String oaid, int ocpxType) {
        // Calls the same endpoint as LoginPresenter.oaidUpload, but oaid and ocpxType come from
        // the caller; all callbacks are empty.
        RetrofitServiceManager.getInstance()
                .getApi()
                .oaidUpload("", "App.Attribution.Huichuan", oaid, ocpxType)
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

    @Override
    public void update() {
        RetrofitServiceManager.getInstance()
                .getApi()
                .update("", "V4.Update.Index")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<UpdateBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }

                    @Override
                    public void onNext(BaseBean<UpdateBean> listBaseBean) {
                        if (listBaseBean.getRet() == 200) {
                            // The update data is handed to the view as is; this presenter does not
                            // decide whether an update is needed.
                            mViewLister.success(listBaseBean.getDataBean());
                        } else{
                            showExceptionMsg(listBaseBean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are printed only, with no message and no view callback.
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void getSystime() {
        RetrofitServiceManager.getInstance()
                .getApi()
                .getSystime("", "V4.Time.Index")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<SystemTime>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }

                    @Override
                    public void onNext(BaseBean<SystemTime> listBaseBean) {
                        if (listBaseBean.getRet() == 200) {
                            // The server time is compared in seconds with the device clock. For
                            // example, server 5000 and a device clock of 4990123 ms (4990 s after
                            // integer division) give 10, so the server is 10 seconds ahead; a
                            // negative value means the device is ahead.
                            long systimes = listBaseBean.getDataBean().getTime();
                            long currentTimes = System.currentTimeMillis() / 1000;
                            long timeSecond = systimes - currentTimes;
                            // The offset is saved under "timestamp-d" before getSystimeSucess, so
                            // it is already stored when the view is notified.
                            SharedPreferManager.getInstance().putLong("timestamp-d", timeSecond);
                            mViewLister.getSystimeSucess();
                        } else {
                            showExceptionMsg(listBaseBean.getMsg());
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
