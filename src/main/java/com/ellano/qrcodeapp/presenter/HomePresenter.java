/*
 * Fetches one page of QR code templates for a given source and hands the list to the home view.
 * The request goes through the shared Retrofit API and runs on the IO scheduler. Results are
 * observed on the Android main thread, so the view callback runs on the UI thread. The Disposable
 * is handed to addSubscribe from the base presenter.
 */
package com.ellano.qrcodeapp.presenter;

import com.ellano.chflibrary.base.BasePresenter;
import com.ellano.chflibrary.utlis.BaseBean;
import com.ellano.chflibrary.utlis.DebugUtil;
import com.ellano.qrcodeapp.api.RetrofitServiceManager;
import com.ellano.qrcodeapp.bean.ModuleBean;
import com.ellano.qrcodeapp.contract.HomeContract;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class HomePresenter extends BasePresenter<HomeContract.IViewListener> implements HomeContract.IPresenterListener {
    @Override
    public void getModuleList(int source, int page) {
        // The source is sent as a string and the page size is fixed at 18, so page 2 asks for the
        // next block of 18 templates.
        RetrofitServiceManager.getInstance()
                .getApi()
                .getModuleList("", "V4.Qrtemplate.QrTplList", source + "",page, 18)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<List<ModuleBean>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }

                    @Override
                    public void onNext(BaseBean<List<ModuleBean>> baseBean) {
                            // Only ret 200 counts as success; any other code shows the server's
                            // msg instead of calling the view.
                            if (baseBean.getRet() == 200) {
                                mViewLister.getModuleSuccess(baseBean.getDataBean());
                            } else {
                                showExceptionMsg(baseBean.getMsg());
                            }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On transport or parse errors the view still gets getModuleSuccess, but
                        // with null, so its handler must accept a null list.
                        mViewLister.getModuleSuccess(null);
                        DebugUtil.debug(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
