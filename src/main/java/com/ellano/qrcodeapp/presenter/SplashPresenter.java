/*
 * Fetches the startup data for a splash screen: the server clock offset, ad banners, the ad
 * click-count call, whether all modules are free, and the app logo. Each method fires one
 * independent Retrofit request on the IO scheduler, observes it on the main thread and registers
 * its disposable via addSubscribe; no call waits on another. Results leave through view callbacks,
 * the static ModuleData.allModuleFree flag, and the static AdShowUtil.AdList keyed by ad position.
 * Only the time and banner requests report failure to the view; the rest log or show the server
 * message.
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
import com.ellano.qrcodeapp.bean.FlagBean;
import com.ellano.qrcodeapp.bean.SystemTime;
import com.ellano.qrcodeapp.contract.SplashContract;
import com.ellano.qrcodeapp.data.ModuleData;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class SplashPresenter extends BasePresenter<SplashContract.IViewListener> implements SplashContract.IPresenterListener {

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
                            // Server and local time are compared in whole seconds, and the stored
                            // value is server minus local: a server time of 1000 with a local
                            // clock of 998500 ms gives 1000 - 998 = 2.
                            long diff = systemTime.getDataBean().getTime() - (System.currentTimeMillis() / 1000);
                            // Written under "timestamp-d" before timeSuccess fires, so the value
                            // is already stored when the view reacts.
                            SharedPreferManager.getInstance().putLong("timestamp-d", diff);
                            mViewLister.timeSuccess();
                        } else {
                            // A non-200 reply and a network error both end in timeFail, so the
                            // view hears about failure from either path.
                            mViewLister.timeFail();
                            showExceptionMsg(systemTime.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mViewLister.timeFail();
                        DebugUtil.debug(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    @Override
    public void getAd(int position) {
        // Banners come from the separate ad service client rather than the main API; position is
        // the only argument the caller supplies.
        AdRetrofitServiceManager.getInstance().getApi().getBannerData("", "Api.Ad.index", 1, position, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<BannerBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }

                    @Override
                    public void onNext(BaseBean<BannerBean> bannerBeanBaseBean) {
                        // A null response or payload is only logged with its position; neither
                        // adSuccess nor adFailed fires in that case.
                        if (bannerBeanBaseBean == null || bannerBeanBaseBean.getDataBean() == null) {
                            DebugUtil.debug("广告配置异常 position=" + position);
                        } else {
                            // Position 1 goes to the view at once; any other position is put into
                            // AdShowUtil.AdList under that position for later use.
                            if (position == 1) {
                                mViewLister.adSuccess(bannerBeanBaseBean.getDataBean());
                            } else
                                AdShowUtil.AdList.put(position, bannerBeanBaseBean.getDataBean());

                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only transport or parse errors reach adFailed.
                        mViewLister.adFailed();
                        DebugUtil.debug(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    @Override
    public void getAdDetail(String clickId) {
        // Sends the clicked ad's id to the ad service; the string payload of a 200 reply goes to
        // the view's success callback.
        AdRetrofitServiceManager.getInstance().getApi().getBannerDetail("", "Api.Ad.hitcount", clickId, 9)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }

                    @Override
                    public void onNext(BaseBean<String> stringBaseBean) {
                        if (stringBaseBean.getRet() == 200) {
                            mViewLister.success(stringBaseBean.getDataBean());
                        } else {
                            showExceptionMsg(stringBaseBean.getMsg());
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged, and the view gets no callback.
                        DebugUtil.debug(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }


    @Override
    public void getAllModuleIsFree() {
        RetrofitServiceManager.getInstance().getApi().moduleIsFree("", "V4.Activity.free")

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<FlagBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }

                    @Override
                    public void onNext(BaseBean<FlagBean> flagBeanBaseBean) {
                        if (flagBeanBaseBean.getRet() == 200) {
                            FlagBean flagBean = flagBeanBaseBean.getDataBean();
                            // An isfree value of exactly 1 sets the global flag to true and any
                            // other value sets it to false, so a later reply overwrites an earlier
                            // one.
                            ModuleData.allModuleFree = flagBean.getIsfree() == 1;
                        } else {
                            // On a non-200 reply the global flag keeps its previous value.
                            showExceptionMsg(flagBeanBaseBean.getMsg());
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

    @Override
    public void getAppLogo() {
        RetrofitServiceManager.getInstance().getApi().appLogo("", "V4.Activity.icon")

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<FlagBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }

                    @Override
                    public void onNext(BaseBean<FlagBean> flagBeanBaseBean) {
                        if (flagBeanBaseBean.getRet() == 200) {
                            FlagBean flagBean = flagBeanBaseBean.getDataBean();
                            // The logo is read from the same FlagBean type as the free check,
                            // through getLogo.
                            mViewLister.getLogoSuccess(flagBean.getLogo());
                        } else {
                            showExceptionMsg(flagBeanBaseBean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the view gets no logo callback.
                        DebugUtil.debug(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
